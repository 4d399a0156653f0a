/*
 * Copies a raw sound resource into a given directory as "<entry name>.mp3", deletes that file
 * again, or empties and removes the whole directory, reporting each outcome with a short toast.
 * writeFileToInternalStorage works as a toggle: it asks exists() first and hands an already saved
 * sound to deleteFileFromExternalStorage. All three per-sound methods build the same path from the
 * constructor's directory and the resource entry name, so a file written by one is found by the
 * others.
 */
package com.valronex.kilersoundapp;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilesSaver {

    private File klocuchDirPath;
    private Context context;

    public FilesSaver(Context context, File klocuchDirPath){
        this.context = context;
        this.klocuchDirPath = klocuchDirPath;
    }

    public void writeFileToInternalStorage(int sound){
        InputStream inputStream = null;
        OutputStream outputStream = null;
        // The name comes from the resource entry, not the id, so a raw resource named intro is
        // saved as intro.mp3.
        String filename = context.getResources().getResourceEntryName(sound) + ".mp3";

        // exists() checks the same path that is written below: the directory plus the entry name
        // and ".mp3".
        if (!exists(sound)) {
            try {
                inputStream = context.getResources().openRawResource(sound);
                outputStream = new FileOutputStream(new File(klocuchDirPath, filename));

                // Copies 1024 bytes at a time; read returns how many bytes it filled, so a final
                // chunk of, say, 300 bytes writes only those 300, and -1 ends the loop.
                int read = 0;
                byte[] buffers = new byte[1024];
                while ((read = inputStream.read(buffers, 0, buffers.length)) != -1) {
                    outputStream.write(buffers, 0, read);
                }

                // Each stream is nulled right after closing so the finally block below skips it
                // instead of closing it twice.
                inputStream.close();
                inputStream = null;
                outputStream.close();
                outputStream = null;


                Toast.makeText(context, "Zapisano dźwięk!", Toast.LENGTH_SHORT).show();

            } catch (FileNotFoundException fnfe1) {
                fnfe1.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                // A partial copy would later count as saved.
                new File(klocuchDirPath, filename).delete();
            } finally {
                // Closes whatever an exception left open; a failure here is only printed.
                try {
                    if (inputStream != null) inputStream.close();
                    if (outputStream != null) outputStream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        } else {
            // A sound that is already saved is removed, so a second tap on the save icon undoes
            // the first.
            deleteFileFromExternalStorage(sound);
        }
    }

    public boolean exists(int sound) {
        return new File(klocuchDirPath.toString() + "/" + context.getResources().getResourceEntryName(sound) + ".mp3").exists();
    }

    public void deleteFileFromExternalStorage(int sound){
        File file = new File(klocuchDirPath.toString() + "/" + context.getResources().getResourceEntryName(sound) + ".mp3");

        // File.delete returns false when the file is missing or cannot be removed, and the toast
        // then shows the full path.
        if(file.delete()) {
            Toast.makeText(context, "Usunięto dźwięk!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Coś jest nie tak! " + file.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * File.delete only removes an empty directory, so the files inside must go first.
     */
    public void deleteAllFiles(){
        File directory = new File(klocuchDirPath.toString());
        if (directory.exists()) {
            String[] files = directory.list();
            // An empty directory is removed at once.
            if(files.length == 0) {
                if(directory.delete()) {
                    Toast.makeText(context, "Pomyślnie usunięto pliki!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Nie udało się usunąć folderu!", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                // Plain files are deleted; a subdirectory is left in place with a warning toast,
                // which then makes the final directory.delete fail without any toast.
                for (String f : files) {
                    File file = new File(klocuchDirPath.toString()+"/"+f);
                    if (!file.isDirectory()) {
                        file.delete();
                    } else {
                        Toast.makeText(context, "Kruci! Usuń folder \"Klocuch - dzwonki\n ręcznie, bo znajdują się w nim Twoje pliki.", Toast.LENGTH_SHORT).show();
                    }
                }
                if (directory.delete()) {
                    Toast.makeText(context, "Pomyślnie usunięto pliki!", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // A missing directory is only reported with its path.
            Toast.makeText(context, "Folder " + klocuchDirPath.toString() + " nie istnieje!", Toast.LENGTH_SHORT).show();
        }
    }


}
