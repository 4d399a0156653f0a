/*
 * Binds each Sound to a card showing its 1-based number, its name, a favourite icon and a save
 * icon. Tapping the favourite icon inserts or deletes the sound's database row and redraws;
 * tapping the save icon checks write permission, creates the folder when needed and lets
 * FilesSaver save or remove the file; tapping the card plays or stops the sound through the player
 * shared with MainActivity. The adapter owns a database connection from construction until it is
 * detached from its RecyclerView.
 */
package com.valronex.kilersoundapp;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Provide views to RecyclerView with data from mDataSet.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    private static final String TAG = "CustomAdapter";

    /**
     * Same folder as MainActivity's, so both see the same saved files.
     */
    private static final File KILER_DIR = new File(Environment.getExternalStorageDirectory()
            + "/Kiler - dzwonki");

    /**
     * The caller's list itself; removals here also change it.
     */
    private ArrayList<Sound> mDataSet;
    private FilesSaver saver;
    private Context context;
    private EnhancedMediaPlayer enhancedMediaPlayer;
    private boolean favorites;
    private PermissionsAsker asker;
    private SoundDbAdapter sDbA;


    /**
     * Opens its own database connection, closed when the adapter leaves its RecyclerView. favorites
     * is true for the favourites view, where unmarking a sound removes its row.
     */
    public MyAdapter(ArrayList<Sound> mDataSet, Context context, boolean favorites, EnhancedMediaPlayer enhancedMediaPlayer, Activity activity) {
        this.mDataSet = mDataSet; // przypisuje liste dzwiekow
        asker = new PermissionsAsker(activity, context);
        saver = new FilesSaver(context, KILER_DIR);
        this.context = context;
        this.favorites = favorites;
        this.enhancedMediaPlayer = enhancedMediaPlayer;
        sDbA = new SoundDbAdapter(context);
        sDbA.open();
    }

    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder)
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views looked up once per inflated row, so binding only sets their contents.
         */
        private final TextView idTextView;
        private final TextView nameTextView;
        private final ImageView favImageView;
        private final ImageView saveImageView;

        private final CardView cardView;



        public ViewHolder(View view) {
            super(view);

            idTextView = view.findViewById(R.id.idTextView);
            nameTextView = view.findViewById(R.id.nameTextView);
            favImageView = view.findViewById(R.id.fav_image_view);
            saveImageView = view.findViewById(R.id.image_save);


            cardView = view.findViewById(R.id.cardView);


        }

        public TextView getIdTextView() {
            return idTextView;
        }

        public TextView getNameTextView() {
            return nameTextView;
        }


    }



    // Create new views (invoked by the layout manager)
    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.my_text_view, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Get element from your dataset at this position and replace the contents of the view
        // with that element
        String id = Integer.toString(position + 1);
        // Positions start at 0, so the first row is shown as number 1.
        String name = mDataSet.get(position).getName();

        viewHolder.getIdTextView().setText(id);
        viewHolder.getNameTextView().setText(name);

        // The icon is set on every bind because a recycled row still shows the previous sound's
        // icon.
        if(mDataSet.get(position).isFavorite()){
            viewHolder.favImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fav_on));
        } else {
            viewHolder.favImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fav_off));
        }


        viewHolder.favImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured at bind time, which is why rows are rebound
                // after every change.
                Sound sound = mDataSet.get(position);

                // The flag is set before the insert so the stored favourite value is true.
                if(sound.isFavorite() == false){
                    sound.setFavorite(true);
                    addToFavorites(sound);
                    Toast.makeText(view.getContext(), "Dodano do ulubionych", Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                } else {
                    // Rows are deleted by sound name.
                    removeFromFavorites(sound);
                    sound.setFavorite(false);

                    // In the favourites view the row disappears; notifying the range from that
                    // position rebinds later rows, so removing position 2 of 5 leaves 4 rows whose
                    // numbers and captured positions shift down by one.
                    if(favorites == true){
                        mDataSet.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, mDataSet.size());
                    } else {
                        notifyDataSetChanged();
                    }
                    Toast.makeText(view.getContext(), "Usunięto z ulubionych", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The icon shows whether the sound's file already exists in the folder.
        if(mDataSet.get(position).existsOnStorage(context, KILER_DIR.toString())){
            viewHolder.saveImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_can_not_be_saved)); // ikona - nie da się zapisać (juz istnieje na karcie)
        } else {
            viewHolder.saveImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_can_be_saved)); // ikona do zapisu
        }


        viewHolder.saveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With permission, the folder is created if missing and then the sound is saved
                // or, if already saved, deleted; without it, only the explanation dialog appears
                // and nothing is written on this tap.
                if(asker.checkPermission()){
                    if(kilerDirExists()){
                        saver.writeFileToInternalStorage(mDataSet.get(position).getSound());
                    } else {
                        createKilerDir();
                        saver.writeFileToInternalStorage(mDataSet.get(position).getSound());
                    }

                } else {
                    asker.check(KILER_DIR.toString());
                }
                // Redraws so the save icon reflects the new state of the file.
                notifyDataSetChanged();
            }
        });

        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All rows share one player, so a tap while any sound is playing only stops it.
                enhancedMediaPlayer.playSound(mDataSet.get(position).getSound());
            }
        });

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Closes the connection opened in the constructor; this happens when MainActivity swaps
        // adapters or detaches this one in onDestroy.
        sDbA.close();
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Stores the name, the raw resource id and the favourite flag as one row.
     */
    public void addToFavorites(Sound sound){

        ContentValues values = new ContentValues();
        values.put(SoundDbAdapter.NAME, sound.getName());
        values.put(SoundDbAdapter.SOUND, sound.getSound());
        values.put(SoundDbAdapter.FAVORITE, sound.isFavorite());

        sDbA.insertDzwiek(values);
    }

    public void removeFromFavorites(Sound sound){
        sDbA.deleteDzwiek(sound.getName());
    }

    public boolean kilerDirExists(){
        return KILER_DIR.exists();
    }

    public void createKilerDir(){
        // Creates the folder only when external storage is mounted; mkdir creates just the last
        // path segment and returns false if it already exists or cannot be made.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            if (KILER_DIR.mkdir()) {
                Toast.makeText(context, "Pomyślnie stworzono folder \""+KILER_DIR.getName()+"\".", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Nie udało się stworzyć folderu!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "Brak karty pamięci - nie można zapisać dźwięków. :(", Toast.LENGTH_LONG).show();
        }
    }


}
