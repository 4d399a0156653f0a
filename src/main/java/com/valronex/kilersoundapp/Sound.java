/*
 * Holds one playable clip as a display name paired with a raw resource id and a favorite flag, and
 * supplies fixed catalogs of clips grouped per character. The static catalog methods build fresh
 * lists of new, non-favorite instances on every call, while SoundDbAdapter rebuilds instances from
 * stored rows through the no-argument constructor and the setters. Equality and hashing use only
 * the name and the resource id, so a copy rebuilt from a database row equals a catalog entry with
 * the same two values whatever its favorite flag or row id. existsOnStorage turns the resource id
 * into an expected mp3 file name inside a given directory.
 */
package com.valronex.kilersoundapp;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.File;
import java.util.ArrayList;

/**
 * Klasa reprezentujaca dzwiek z odpowiednia ikonka i nazwa.
 */
public class Sound extends AppCompatActivity {
    private String name;
    /**
     * Raw resource id of the clip, taken from an R.raw constant; it is compared in equals and
     * turned into a file name by existsOnStorage.
     */
    private int sound;
    private boolean favorite;

    private ProgressBar progressBar;

    private boolean isPlaying;

    /**
     * Database row id set by SoundDbAdapter when loading; it stays zero for catalog instances and
     * is ignored by equals and hashCode.
     */
    private int id;


    /**
     * Leaves every field at its default (null name, zero id and resource, not favorite);
     * SoundDbAdapter fills it in afterwards through the setters.
     */
    public Sound(){

    }

    /**
     * Catalog entries always start as not favorite and not playing; only the database path sets
     * favorite to true.
     */
    public Sound(String name, int sound){
        this.name = name;
        this.sound = sound;
        this.favorite = false;
        this.isPlaying = false;
    }


    public void setId(int id){
        this.id = id;
    }

    public int getSound() {
        return sound;
    }

    /**
     * Takes the resource id as text because the adapter reads the SOUND column with getString;
     * non-numeric text makes Integer.parseInt throw NumberFormatException.
     */
    public void setSound(String sound) {
        this.sound = Integer.parseInt(sound);
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Picks the drawable for the favorite toggle: ic_fav_on when the flag is set, ic_fav_off
     * otherwise.
     */
    public int getFavoriteImage(){
        return isFavorite() ? R.drawable.ic_fav_on : R.drawable.ic_fav_off;
    }

    public boolean existsOnStorage(Context ctx, String name){
        // The name parameter is a directory path; for a directory /sdcard/Kiler and R.raw.pomylka
        // the result is /sdcard/Kiler/pomylka.mp3. getResourceEntryName throws
        // Resources.NotFoundException when sound is not a valid id, for example the default zero
        // of an instance made with the empty constructor.
        name += "/"+ctx.getResources().getResourceEntryName(sound)+".mp3";
        File f = new File(name);
        Log.d("TEST", "EX "+f.toString());
        return f.exists();
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Sound)) {
            return false;
        }
        Sound toCompare = (Sound) obj;
        // The favorite flag, row id and playing state are ignored, so toggling favorite never
        // changes equality, and contains or indexOf on a catalog list finds an entry rebuilt from
        // the database.
        return this.name.equals(toCompare.name) && this.sound == toCompare.sound;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals so that equal sounds hash alike; for example resource
        // id 10 adds 170 to nine times the name hash, and int overflow just wraps.
        return name.hashCode()*9 + sound*17;
    }

    @Override
    public String toString() {
        return name+ " R.id: "+sound+ " ulub: "+favorite;
    }

    /**
     * Every catalog method allocates a new list of new instances on each call, so favorite changes
     * made on one returned list do not show up in the next; list order follows the order of the
     * add calls.
     */
    public static ArrayList<Sound> getKilerSounds(){
        ArrayList<Sound> sounds = new ArrayList<Sound>();
        sounds.add(new Sound("Amunicja dum dum", R.raw.amunicja_dum_dum));
        sounds.add(new Sound("Bezpośredni kontakt", R.raw.bezposredni_kontakt_z_przeciwnikiem));
        sounds.add(new Sound("Nazywam się Jerzy Kiler", R.raw.nazywam_sie_jerzy_kiler));
        sounds.add(new Sound("Tragiczne nieporozumienie", R.raw.tragiczne_nieporozumienie));
        sounds.add(new Sound("Zabijałam dla kasy", R.raw.zabijalem_dla_kasy));
        sounds.add(new Sound("Chce mi się szczać", R.raw.chce_mi_sie_szczac));
        sounds.add(new Sound("Co jest Stefan", R.raw.co_jest_stefan_z_tym_plakaniem));
        sounds.add(new Sound("Co Ty wiesz o zabijaniu", R.raw.co_ty_wiesz_o_zabijaniu));
        sounds.add(new Sound("Halo, stało się coś?", R.raw.halo_stalo_sie_cos));
        sounds.add(new Sound("Jupijajej", R.raw.jupijajej));
        sounds.add(new Sound("Już mi się nie chce siku", R.raw.juz_mi_sie_nie_chce_siku));
        sounds.add(new Sound("Przeżyj to sam", R.raw.przezyj_to_sam));
        sounds.add(new Sound("Szczać mi się chce", R.raw.szczac_mi_sie_chce));
        sounds.add(new Sound("Wal śmiało Stefan", R.raw.wal_smialo_stefan));
        sounds.add(new Sound("Wozem jestem", R.raw.wozem_jestem));
        return sounds;
    }

    public static ArrayList<Sound> getSiaraSounds(){
        ArrayList<Sound> sounds = new ArrayList<Sound>();
        sounds.add(new Sound("Gówno tam wiecie!", R.raw.gowno_tam_wiecie));
        sounds.add(new Sound("Mają rozmach skurwisyny!", R.raw.maja_rozmach_skurwisyny));
        sounds.add(new Sound("Ty telewizyjny kurwiszonie", R.raw.ty_telewizyjny_kurwiszonie));
        sounds.add(new Sound("W co oni z nami grają", R.raw.w_co_oni_z_nami_graja));
        sounds.add(new Sound("Cycki se usmaż", R.raw.cycki_se_usmaz));
        sounds.add(new Sound("Deszcze niespokojne", R.raw.deszcze_niespokojne));
        sounds.add(new Sound("Gdzieś była lafiryndo", R.raw.gdzies_byla_lafiryndo));
        sounds.add(new Sound("I na góre do garów", R.raw.i_na_gore_do_garow));
        sounds.add(new Sound("Ja jestem sam", R.raw.ja_jestem_sam_na_tym_swiecie));
        sounds.add(new Sound("Jak Boga kocham", R.raw.jak_boga_kocham));
        sounds.add(new Sound("Jak to się stało", R.raw.jak_to_sie_stalo_ze_dales_sie_zlapac));
        sounds.add(new Sound("Lubię Cię Jurek", R.raw.lubie_cie_jurek));
        sounds.add(new Sound("Mój Ty jedyny morderco", R.raw.moj_ty_jedyny_morderco));
        sounds.add(new Sound("Ryszarda III Waza", R.raw.ryszarda_trzecia_waza));
        sounds.add(new Sound("Telewizyjny kurwiszon", R.raw.telewizyjny_kurwiszon));
        sounds.add(new Sound("Ten kurwiszon", R.raw.ten_kurwiszon_na_ciebie_nadaje));
        sounds.add(new Sound("To jest piękna kobieta?", R.raw.to_jest_piekna_kobieta));
        sounds.add(new Sound("Fajny facet", R.raw.ty_jestes_bardzo_fajny_facet));
        sounds.add(new Sound("Ściąg mu tę blokadę", R.raw.waski_sciag_mu_te_blokade));
        sounds.add(new Sound("Zachodź, zachodź", R.raw.zachodz_zachodz_kiler));
        return sounds;
    }

    public static ArrayList<Sound> getRybaSounds(){
        ArrayList<Sound> sounds = new ArrayList<Sound>();
        sounds.add(new Sound("Co ty myślisz", R.raw.co_ty_myslisz_ze_po_co_oni_tu_sa));
        sounds.add(new Sound("Jak tak będziesz", R.raw.jak_tak_bedziesz));
        sounds.add(new Sound("Jeżeli ktoś twierdzi", R.raw.jezeli_ktos_twierdzi));
        sounds.add(new Sound("Kilera wymyśliliście Wy", R.raw.kilera_wymysliliscie_wy));
        sounds.add(new Sound("Pomyłka", R.raw.pomylka));
        sounds.add(new Sound("Spółka z.o.o.", R.raw.spolka_z_o_o));
        sounds.add(new Sound("Ty długo byłeś dobry Kiler", R.raw.ty_dlugo_byles_dobry_kiler));
        sounds.add(new Sound("Ty się nazywasz Kiler", R.raw.ty_sie_nazywasz_kiler));
        sounds.add(new Sound("Co za naród, co za ludzie", R.raw.co_za_narod_co_za_ludzie));
        sounds.add(new Sound("Zawsze", R.raw.zawsze));
        return sounds;
    }

    public static ArrayList<Sound> getLipskiSounds(){
        ArrayList<Sound> sounds = new ArrayList<Sound>();
        sounds.add(new Sound("Budynek jest Wasz", R.raw.budynek_jest_wasz));
        sounds.add(new Sound("Just like that?", R.raw.wydadza_nam_kontener));
        return sounds;
    }

    public static ArrayList<Sound> getEwaSounds(){
        ArrayList<Sound> sounds = new ArrayList<Sound>();
        sounds.add(new Sound("Nie jestem nasłana", R.raw.nie_jestem_naslana));
        sounds.add(new Sound("Postać europejskiego formatu", R.raw.postac_europejskiego_formatu));
        sounds.add(new Sound("Zacznij mówić jak Kiler", R.raw.zacznij_mowic_jak_kiler));
        return sounds;
    }

    public static ArrayList<Sound> getRozneSounds(){
        ArrayList<Sound> sounds = new ArrayList<Sound>();
        sounds.add(new Sound("A co to za miasto?", R.raw.a_co_to_za_miasto));
        sounds.add(new Sound("Aaa... Waldek", R.raw.aaa_waldek));
        sounds.add(new Sound("A co Wy sobie Kiler myślicie", R.raw.co_wy_sobie_kiler_myslicie));
        sounds.add(new Sound("No co jest Wstrętny?", R.raw.cos_nie_pasuje));
        sounds.add(new Sound("Głupi jesteś taki", R.raw.glupi_jestes_taki_od_tego_czytania));
        sounds.add(new Sound("Hehehe", R.raw.heheh));
        sounds.add(new Sound("Mówcie Kiler, mówcie", R.raw.mowcie_kiler_mowcie));
        sounds.add(new Sound("No to mówcie", R.raw.no_to_mowcie));
        sounds.add(new Sound("No wypieprzać mi", R.raw.no_wypieprzac_mi));
        sounds.add(new Sound("Panowie, Kiler mnie poznał", R.raw.panowie_kiler_mnie_poznal));
        sounds.add(new Sound("Popełniłeś błąd Kiler", R.raw.popelniles_blad_kiler));
        sounds.add(new Sound("Sam byłeś popierdółka!", R.raw.sam_byles_popierdolka));
        sounds.add(new Sound("To jakaś popierdółka", R.raw.to_jakas_popierdolka));
        sounds.add(new Sound("W Monachium to był syntex", R.raw.w_monachium_to_byl_syntex));
        sounds.add(new Sound("Yes, of course", R.raw.yes_of_course));
        sounds.add(new Sound("Z tej broni", R.raw.z_tej_broni));
        sounds.add(new Sound("Zamkniemy Was do celi", R.raw.zamkniemy_was_do_celi_z_kudlatym));
        sounds.add(new Sound("Kto tam chce szczać?", R.raw.kto_tam_chce_szczac));
        sounds.add(new Sound("Który idiota", R.raw.ktory_idiota_tu_dowodzi));
        sounds.add(new Sound("Lej w gacie Kiler", R.raw.lej_w_gacie_kiler));
        sounds.add(new Sound("Mam Cię w dupie!", R.raw.mam_cie_w_dupie));
        sounds.add(new Sound("Paragrafy", R.raw.masz_miec_w_dupie_paragrafy));
        sounds.add(new Sound("Prawdziwy Kiler ma pompę", R.raw.prawdziwy_kiler_ma_pompe));
        sounds.add(new Sound("Pompa paliwowa", R.raw.to_chyba_pompa_paliwowa));
        return sounds;
    }

    /**
     * Returns a new empty list on each call.
     */
    public static ArrayList<Sound> getFavoriteSounds(){
        ArrayList<Sound> sounds = new ArrayList<Sound>();
        return sounds;
    }
}
