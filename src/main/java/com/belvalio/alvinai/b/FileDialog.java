/*
 * Keeps one piece of state, folder, which the item clicks change and the positive button reads.
 * The list and the title are rebuilt from it on each folder change. Cancel calls nothing.
 * Confirming passes the folder at that moment joined with whatever the name field then holds, so a
 * typed name lands in the folder currently shown.
 */
package com.belvalio.alvinai.b;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belvalio.alvinai.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks a file path: a name field that starts with defaultPath, over a list of the current
 * folder's entries. A folder (ending in "/", or "../" for the parent) is walked into; a file puts
 * its name in the field. Mode "FileOpen" or "FileSave" names the confirming button.
 */
public class FileDialog
{
    public interface Listener
    {
        void onFileSelected(String path);
    }

    /**
     * Only seeds the name field when show runs. It is later joined to the current folder, so a
     * bare name such as "a.eso" becomes a path inside the folder being shown.
     */
    public String defaultPath = "";

    private final Activity activity;
    private final boolean save;
    private final Listener listener;
    /**
     * Lives as long as this instance, so a second show on the same object opens in the last folder
     * walked into, not back at external storage.
     */
    private File folder = Environment.getExternalStorageDirectory();

    public FileDialog(Activity activity, String mode, Listener listener)
    {
        this.activity = activity;
        this.save = "FileSave".equals(mode);
        this.listener = listener;
    }

    public void show()
    {
        final EditText name = new EditText(activity);
        name.setSingleLine(true);
        name.setText(defaultPath);
        final ArrayAdapter<String> entries = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        final ListView list = new ListView(activity);
        list.setAdapter(entries);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(name);
        layout.addView(list);

        // The button lambda reads folder and the name field when it is pressed, not when the
        // dialog is built, so walking the list changes where the result points.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(folder.getPath())
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(save ? R.string.action_save : R.string.action_open,
                        (d, which) -> listener.onFileSelected(new File(folder, name.getText().toString()).getPath()))
                .create();
        list.setOnItemClickListener((parent, view, position, id) ->
        {
            String entry = entries.getItem(position);
            if (entry.endsWith("/"))
            {
                // listFolder offers "../" only when a parent exists, so getParentFile is not null
                // on this branch. Any other entry here is a subfolder name, trailing slash
                // included.
                folder = entry.equals("../") ? folder.getParentFile() : new File(folder, entry);
                dialog.setTitle(folder.getPath());
                listFolder(entries);
            }
            else
            {
                name.setText(entry);
            }
        });
        listFolder(entries);
        dialog.show();
    }

    private void listFolder(ArrayAdapter<String> entries)
    {
        List<String> names = new ArrayList<>();
        File[] files = folder.listFiles();
        // listFiles gives null for a folder it can't read. The list then holds only the parent
        // entry, or nothing at the root.
        if (files != null)
        {
            for (File file : files)
            {
                // The trailing slash is the only thing the click listener uses to tell a folder
                // from a file.
                names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
        // A plain string sort mixes folders and files. The parent entry goes in after sorting so
        // it always stays first.
        Collections.sort(names);
        if (folder.getParentFile() != null)
        {
            names.add(0, "../");
        }
        entries.clear();
        entries.addAll(names);
    }
}
