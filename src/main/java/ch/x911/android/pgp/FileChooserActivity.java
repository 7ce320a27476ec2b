/*
 * Lets the user browse directories from a starting folder given in the launching intent, check
 * files, and hand their names plus the directory back to the caller as the activity result. PATH
 * holds the directory being shown. loadlist fills FILES and FILELIST from it in the same order, so
 * a list position indexes both. Each menu handler sets ACTION before it calls getcheckedlist. That
 * method reads ACTION to decide whether a checked row means stepping into a directory ("d") or
 * collecting files to return ("s" or "c"). MODE picks which action menu is inflated.
 */
package ch.x911.android.pgp;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;

public class FileChooserActivity extends FragmentActivity implements
        AdapterView.OnItemSelectedListener {

    private SimpleGestureFilter detector;

    /**
     * Starting folder from the DIR_CARD extra; PATH begins here, but the up action can move it
     * above this folder.
     */
    private String DIR_CARD = "";
    /**
     * Absolute path of the directory currently listed; the up and into actions rewrite it and then
     * call loadlist.
     */
    private String PATH = "";
    /**
     * "SEND" or "COPY" picks the action menu in onCreateOptionsMenu; any other value inflates none
     * of those menus.
     */
    private String MODE = "";
    /**
     * Code of the last menu action ("u", "d", "s" or "c"); getcheckedlist branches on it, so each
     * handler sets it before calling that method.
     */
    private String ACTION = "";

    /**
     * Entries of PATH in listFiles order; entry i matches row i of the list and FILELIST[i].
     */
    File[] FILES = null;

    /**
     * Names shown as rows, parallel to FILES.
     */
    String[] FILELIST = null;

    ArrayAdapter<String> listadapter = null;

    /**
     * Shows the picked row's text as a short toast; this selection is separate from the checked
     * rows that getcheckedlist reads.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = parent.getItemAtPosition(position).toString();
        fmsg("SELECTED FILE: " + item);
    }

    /**
     * Without extras the layout is never set and nothing is listed; with extras the listing starts
     * at DIR_CARD.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActionBar b = null;
        super.onCreate(savedInstanceState);

        b = this.getActionBar();
        b.setTitle("Select Files");

        // show the app icon in the action bar
        b.setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            DIR_CARD = extras.getString("DIR_CARD");
            MODE = extras.getString("MODE");
            setContentView(R.layout.activity_filechooser);
            PATH = DIR_CARD;
            loadlist();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (MODE.equals("SEND")) {
            inflater.inflate(R.menu.filechooser_activity_actions, menu);
        } else if (MODE.equals("COPY")) {
            inflater.inflate(R.menu.filechooseradd_activity_actions, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String files[] = null;

        Intent intent = new Intent();

        // Handle item selection
        switch (item.getItemId()) {
            // Drops the last path segment, e.g. /storage/emulated/0/Download becomes
            // /storage/emulated/0; a path whose only slash is at index 0, such as /storage, is
            // left as it is.
            case R.id.action_directoryup:
                ACTION = "u";
                String t = PATH;
                String u = "";
                int i = -1;
                i = t.lastIndexOf("/");
                if (i > 0) {
                    u = t.substring(0, i);
                    PATH = u;
                    loadlist();
                }
                return true;
            case R.id.action_directoryin:
                ACTION = "d";
                try {
                    // A null result means getcheckedlist already moved into the single checked
                    // directory and reloaded; under "d" it otherwise returns only an empty array,
                    // so the error follows.
                    files = getcheckedlist();
                    if (files == null) {
                        return true;
                    }
                    errmsg("YOU FAILED TO SELECT ONE DIRECTORY TO GO INTO.\n\nCHECK ONLY ONE DIRECTORY TO GO INTO AND THEN PRESS THE DOWN ARROW");
                } catch (Exception e) {
                    errmsg("YOU FAILED TO SELECT ONE DIRECTORY TO GO INTO.\n\nCHECK ONLY ONE DIRECTORY TO GO INTO AND THEN PRESS THE DOWN ARROW");
                }

                return true;
            case R.id.action_sendcheckfiles:
                ACTION = "s";
                try {
                    // Under "s" only checked regular files come back and checked directories are
                    // dropped, so checking only folders also gives the empty-selection error.
                    files = getcheckedlist();
                    if (files == null) {
                        return true;
                    }
                    if (files.length == 0) {
                        errmsg("YOU DID NOT SELECT ANY FILES! CHECK THE BOXES OF FILES YOU WISH TO SEND.");
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }

                // The caller gets bare file names in FILELIST and their directory in FILELISTPATH,
                // so it has to join the two to form full paths.
                intent.putExtra("FILELIST", files);
                intent.putExtra("FILELISTPATH", PATH);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            case R.id.action_copyfiles:
                ACTION = "c";
                // Copy returns the same FILELIST and FILELISTPATH extras as send; only the action
                // code differs.
                files = getcheckedlist();
                if (files == null) {
                    return true;
                }
                if (files.length == 0) {
                    errmsg("YOU DID NOT SELECT ANY FILES! CHECK THE BOXES OF FILES YOU WISH TO COPY.");
                    return true;
                }

                intent.putExtra("FILELIST", files);
                intent.putExtra("FILELISTPATH", PATH);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;
            default:
                return true;
        }
    }

    /**
     * Modal error dialog whose OK button only dismisses it.
     */
    private void errmsg(String m) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("******* ERROR *******");
        ad.setMessage(m);
        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        ad.show();
    }

    /**
     * Builds a new adapter on every reload using the stock multiple-choice row, so each name shows
     * a check box; binding it to the list resets the checked rows.
     */
    private void setlist(String files[]) {
        ListView list = (ListView) findViewById(R.id.listfilechooser);
        listadapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, files);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        if (files.length == 0) {
            listadapter.clear();
        }
        list.setAdapter(listadapter);
    }

    private void tmsg(String m) {
        Toast.makeText(this, m, Toast.LENGTH_LONG).show();
    }

    private void fmsg(String m) {
        Toast.makeText(this, m, Toast.LENGTH_SHORT).show();
    }

    /**
     * First counts checked rows, because stepping into a directory is allowed only when exactly
     * one row is checked. Then, by position: under "d" a single checked directory is appended to
     * PATH, reloaded and null is returned; under "d" with several checks a directory among them
     * reloads and returns an empty array; under "s" or "c" checked non-directories are collected.
     * Example: rows 0 (folder) and 2 (file) checked under "s" return only row 2's name.
     */
    private String[] getcheckedlist() {
        String[] noitems = {};
        String[] items = {};
        ListView list = (ListView) findViewById(R.id.listfilechooser);
        SparseBooleanArray checked = list.getCheckedItemPositions();
        int cnt = 0;
        int tot = 0;
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                cnt = cnt + 1;
            }
        }
        for (int i = 0; i < checked.size(); i++) {
            int position = checked.keyAt(i);
            if (checked.valueAt(i)) {
                // Positions come from the list view, so FILES must still be the array that built
                // the current adapter.
                boolean dirchk = FILES[position].isDirectory();
                if (dirchk && cnt == 1 && ACTION.equals("d")) {
                    PATH = PATH + "/" + FILELIST[position];
                    loadlist();
                    return null;
                }
                if (dirchk && cnt > 1 && ACTION.equals("d")) {
                    // Reloading the same PATH clears the checks, so the user starts the selection
                    // over.
                    loadlist();
                    return noitems;
                }
                if (!dirchk && (ACTION.equals("s") || ACTION.equals("c"))) {
                    result.add(listadapter.getItem(position));
                }
            }
        }
        tot = result.size();
        // An empty result is an empty array, not null, because null signals a completed move into
        // a directory.
        if (tot == 0) {
            return noitems;
        }
        items = new String[tot];
        for (int i = 0; i < result.size(); i++) {
            items[i] = result.get(i);
        }
        return items;
    }

    /**
     * If PATH is not a readable directory, listFiles returns null and the length access throws;
     * the catch then shows an empty list, because FILELIST was reset to zero length first.
     */
    private void loadlist() {
        FILELIST = new String[0];
        try {
            File home = new File(PATH);
            FILES = home.listFiles();
            FILELIST = new String[FILES.length];
            if (FILES.length > 0) {
                for (int i = 0; i < FILES.length; i++) {
                    try {
                        FILELIST[i] = FILES[i].getName();
                    } catch (Exception e) {
                    }
                }
                setlist(FILELIST);
            } else {
                setlist(FILELIST);
            }
        } catch (Exception e) {
            setlist(FILELIST);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

}
