/*
 * Lists the regular files of one folder, newest first, and returns the user's chosen action with
 * the checked names to the caller through the activity result. A mode letter passed in the intent
 * selects the folder: work, home, a per-recipient net folder, the sent log or the profile folder.
 * The FilesModel array list holds the row models, and their selected flags are the only record of
 * which rows are checked. Row taps, swipes, getnames and deletion all read or write those flags,
 * and bulk changes redraw by binding a new adapter. Deleting works in place: it removes the files
 * and their media-store rows, then reloads the listing. In net mode the folder name is the
 * recipient's numeric id, looked up by email in a JSON member list.
 */
package ch.x911.android.pgp;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import ch.x911.android.pgp.lib.JCal;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Comparator;

public class FilesActivity extends FragmentActivity implements View.OnClickListener,
        SimpleGestureFilter.SimpleGestureListener {

    /**
     * Folder code from the intent: w work, h home, n net folder of SENDEMAIL, l sent log, p
     * profile; the title, setlist, delfiles and showfolder all switch on it.
     */
    private String MODE = "";
    /**
     * Recipient id as text, set by setlist and delfiles in n mode and used as the subfolder name
     * under DIR_NET.
     */
    private String NETFOLDER = "";
    /**
     * JSON array text whose objects carry email and id keys; email2id searches it.
     */
    private String MEMBERRECIPLIST = "";
    private String SENDEMAIL = "";
    private String DIR_APP = "";
    private String DIR_WORK = "";
    private String DIR_NET = "";
    private String DIR_HOME = "";
    private String DIR_PROF = "";
    private String DIR_LOG = "";
    FilesAdapter listadapter = null;

    /**
     * Row models in display order, one per regular file shown.
     */
    private FilesModel list[] = new FilesModel[0];

    /**
     * Receives every touch from dispatchTouchEvent and calls back onSwipe and onDoubleTap.
     */
    private SimpleGestureFilter detector;


    /**
     * Only stores the path of the app's internal files directory in DIR_APP.
     */
    @Override
    public void onClick(View v) {
        DIR_APP = getFilesDir().getAbsolutePath();
    }

    /**
     * The extras carry every folder path and the mode, so without them the activity shows a toast
     * and closes at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActionBar b = null;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);
        b = this.getActionBar();

        // show the app icon in the action bar
        b.setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            MEMBERRECIPLIST = extras.getString("MEMBERRECIPLIST");
            SENDEMAIL = extras.getString("SENDEMAIL");
            MODE = extras.getString("MODE");
            DIR_WORK = extras.getString("DIR_WORK");
            DIR_NET = extras.getString("DIR_NET");
            DIR_HOME = extras.getString("DIR_HOME");
            DIR_PROF = extras.getString("DIR_PROF");
            DIR_LOG = extras.getString("DIR_LOG");

            // The n title appends the upper-cased recipient address, so SENDEMAIL must be present
            // in that mode.
            b.setTitle(MODE.equals("w") ? "WORK" : MODE.equals("h") ? "HOME" :
                    MODE.equals("n") ? "NET " + SENDEMAIL.toUpperCase() : MODE.equals("l") ? "SENT" : MODE.equals("p") ? "PROFILE" : "");

            final ListView listView = (ListView) findViewById(R.id.listfiles);

            listView.setClickable(true);
            listView.setFastScrollEnabled(true);
            // A tap flips the model's selected flag and pushes the new state into the row's check
            // box through its view holder, so a single toggle needs no adapter rebuild.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    FilesModel item = (FilesModel) parent.getItemAtPosition(position);

                    if (item.selected) {
                        item.selected = false;
                    } else {
                        item.selected = true;
                    }


                    FilesAdapter.ViewHolder holder = (FilesAdapter.ViewHolder) view.getTag();
                    list[position] = item;
                    holder.checkbox.setChecked(item.selected);
                    holder.checkbox.setTag(item);
                }
            });

            // The detector is created before any touch can arrive, since dispatchTouchEvent calls
            // it on every event.
            detector = new SimpleGestureFilter(this, this);
            setlist();
        } else {
            // no data sent as a parameter
            fmsg("ERROR OPENING FILE DIRECTORY!");
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();
        JSONArray files = new JSONArray();

        // Handle item selection
        switch (item.getItemId()) {
            // ADD closes with no file list attached.
            case R.id.action_filesadd:
                intent.putExtra("ACTION", "ADD");
                setResult(RESULT_OK, intent);
                finish();
                return true;
            case R.id.action_filessend:
                // SEND and VIEW return the checked names as the string form of getnames' JSON
                // array under LIST.
                files = getnames();
                if (files.length() == 0) {
                    errmsg("YOU DID NOT SELECT ANY FILES TO SEND! CHECK THE BOX OF FILES TO SEND.\n\nSWIPE TO RIGHT CHECKS ALL.\n\nSWIPE LEFT UNCHECKS ALL.");
                    return true;
                }
                intent.putExtra("ACTION", "SEND");
                intent.putExtra("LIST", files.toString());
                setResult(RESULT_OK, intent);
                finish();
                return true;
            case R.id.action_filesview:
                intent.putExtra("ACTION", "VIEW");
                files = getnames();
                if (files.length() == 0) {
                    errmsg("YOU DID NOT SELECT ANY FILES TO VIEW! CHECK THE BOX OF FILES YOU WISH TO VIEW.\n\nSWIPE TO RIGHT CHECKS ALL.\n\nSWIPE LEFT UNCHECKS ALL.");
                    return true;
                }

                intent.putExtra("LIST", files.toString());
                setResult(RESULT_OK, intent);
                finish();
                return true;
            case R.id.action_filesdel:
                files = getnames();
                if (files.length() == 0) {
                    errmsg("YOU DID NOT SELECT ANY FILES TO DELETE! CHECK THE BOX OF FILES TO DELETE.\n\nSWIPE TO RIGHT CHECKS ALL.\n\nSWIPE LEFT UNCHECKS ALL.");
                    return true;
                }
                // Deletion is confirmed first; only Yes calls delfiles, which also reloads the
                // list.
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setTitle("DELETE FILES?");
                b.setMessage("DELETE THE CHECKED " + mode2txt(MODE) + " FILES?");
                b.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delfiles();
                    }
                }).setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }).show();

                return true;
            case R.id.action_filesdir:
                showfolder();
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
     * Walks the models in display order and wraps each checked name as an object with a file key,
     * e.g. checked a.pgp and c.pgp give [{"file":"a.pgp"},{"file":"c.pgp"}]. The menu and
     * double-tap callers treat an empty array as nothing checked and show an error.
     */
    private JSONArray getnames() {
        int q = this.list.length;
        JSONObject ret = null;
        FilesModel item = null;
        JSONArray files = new JSONArray();
        for (int i = 0; i < q; i++) {
            item = list[i];
            if (item.selected) {
                ret = new JSONObject();
                try {
                    ret.put("file", item.file);
                    files.put(ret);
                } catch (Exception e) {

                }
            }
        }
        return files;
    }


    /**
     * Case-insensitive mapping of a mode letter to its label for the delete prompt; an unknown
     * letter yields an empty string.
     */
    private String mode2txt(String m) {
        String mt = "";
        if (m.equalsIgnoreCase("W")) {
            mt = "WORK";
        } else if (m.equalsIgnoreCase("L")) {
            mt = "SENT";
        } else if (m.equalsIgnoreCase("P")) {
            mt = "PROFILE";
        } else if (m.equalsIgnoreCase("H")) {
            mt = "HOME";
        } else if (m.equalsIgnoreCase("N")) {
            mt = "NET";
        }

        return mt;
    }

    /**
     * Sorts the array in place by last-modified time and returns the same array: true puts the
     * oldest first, false the newest first. Multiplying by -1 reverses the order because
     * Long.compareTo only returns -1, 0 or 1.
     */
    public File[] sortFilesByLastModifiedDate(File[] f, final boolean b) {
        Arrays.sort(f, new Comparator<File>() {

            @Override
            public int compare(File f1, File f2) {
                if (b) {
                    return Long.valueOf(f1.lastModified()).compareTo(
                            f2.lastModified());
                } else {
                    return (Long.valueOf(f1.lastModified()).compareTo(f2
                            .lastModified()) * -1);
                }
            }
        });
        return f;
    }

    /**
     * Sorts in place by String.compareTo on the name, so upper-case letters come before lower-case
     * ones; false reverses the order.
     */
    public File[] sortFilesByName(File[] f, final boolean b) {
        Arrays.sort(f, new Comparator<File>() {

            @Override
            public int compare(File f1, File f2) {
                if (b) {
                    return f1.getName().compareTo(f2.getName());
                } else {
                    return (f1.getName().compareTo(f2.getName()) * -1);
                }
            }
        });
        return f;
    }

    /**
     * Sorts in place by the number that getFileExtension takes from each name; one name without
     * such a number throws out of the sort.
     */
    public File[] sortFilesByExtension(File[] f, final boolean b) {
        Arrays.sort(f, new Comparator<File>() {

            @Override
            public int compare(File f1, File f2) {
                if (b) {
                    return getFileExtension(f1).compareTo(getFileExtension(f2));
                } else {
                    return (getFileExtension(f1).compareTo(getFileExtension(f2)) * -1);
                }
            }
        });
        return f;
    }

    // number after the last '_' in the part of the name before the first '.'
    private static Integer getFileExtension(File f) {
        // Example: report_17.pgp gives report_17, then 17. A name made only of dots splits into an
        // empty array that first() cannot index, and a non-numeric tail makes parseInt throw.
        return Integer.parseInt(last(first(f.getName().split("\\.")).split("_")));
    }

    private static <T> T last(T[] array) {
        return array[array.length - 1];
    }

    private static <T> T first(T[] array) {
        return array[0];
    }

    /**
     * Builds the row models for the folder MODE selects. In n mode the subfolder named by the
     * recipient's id is created if missing; an unmatched email gives id 0. Files are sorted newest
     * first, directories are skipped, and each kept file becomes a model with its name, modified
     * time and size. If the folder cannot be listed or MODE is unknown, the exception is swallowed
     * and the previous models are shown again.
     */
    private void setlist() {
        FilesModel item;
        File home = null;
        File list[] = null;

        try {
            if (MODE.equals("w")) {
                home = new File(DIR_WORK);
            } else if (MODE.equals("h")) {
                home = new File(DIR_HOME);
            } else if (MODE.equals("n")) {
                long id = email2id(SENDEMAIL);
                NETFOLDER = Long.toString(id);
                home = new File(DIR_NET + "/" + NETFOLDER);
                if (!home.exists()) {
                    home.mkdirs();
                }
            } else if (MODE.equals("l")) {
                home = new File(DIR_LOG);
            } else if (MODE.equals("p")) {
                home = new File(DIR_PROF);
            }
            list = home.listFiles();

            // An empty folder gets an empty model array at once, so no rows from an earlier load
            // remain.
            if (list.length == 0) {
                this.list = new FilesModel[0];
                setadapter();
                return;
            }

            list = sortFilesByLastModifiedDate(list, false);

            // The first pass counts regular files so the model array has exactly one slot per
            // shown row.
            int c = 0;
            for (int i = 0; i < list.length; i++) {
                if (list[i].isFile()) {
                    c += 1;
                }
            }
            this.list = new FilesModel[c];

            int i2 = -1;
            for (int i = 0; i < list.length; i++) {
                if (list[i].isFile()) {
                    i2 += 1;
                    try {
                        long dt = list[i].lastModified();
                        JCal JC = new JCal();
                        // lastModified is in milliseconds and JCal is set in seconds, hence the
                        // division by 1000.
                        JC.setTimeInSecs(dt / 1000);
                        String dttme = JC.getDateTime();

                        item = new FilesModel(
                                i2 + 1
                                , i2
                                , ""
                                , list[i].getName()
                                , dttme
                                , list[i].length());
                        // If building a model throws, its slot stays null, because i2 was already
                        // advanced.
                        this.list[i2] = item;
                    } catch (Exception E) {
                    }
                }
            }
        } catch (Exception e) {
        }
        setadapter();
    }

    /**
     * Binds a fresh adapter so the rows redraw from the models' selected flags; swipes and reloads
     * rely on this to refresh the check boxes.
     */
    private void setadapter() {
        listadapter = new FilesAdapter(this, list);
        if (list == null || list.length == 0) {
            listadapter.clear();
        }
        final ListView listView = (ListView) findViewById(R.id.listfiles);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(listadapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.files_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void tmsg(String m) {
        Toast.makeText(this, m, Toast.LENGTH_LONG).show();
    }

    private void fmsg(String m) {
        Toast.makeText(this, m, Toast.LENGTH_SHORT).show();
    }

    /**
     * Touches reach the gesture detector before normal dispatch, so swipes are seen even over the
     * list, and super still gets every event for taps and scrolling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }

    /**
     * A right swipe marks every model selected and a left swipe clears them all, then the adapter
     * is rebuilt so the check boxes match; other directions do nothing.
     */
    @Override
    public void onSwipe(int direction) {
        String str = "";
        int i = 0;
        FilesModel item = null;
        switch (direction) {
            case SimpleGestureFilter.SWIPE_RIGHT:
                str = "CHECKING ALL";
                for (i = 0; i < list.length; i++) {
                    item = list[i];
                    item.selected = true;
                }
                setadapter();
                fmsg("SWIPE RIGHT = " + str);
                break;
            case SimpleGestureFilter.SWIPE_LEFT:
                str = "UN-CHECKING ALL";
                for (i = 0; i < list.length; i++) {
                    item = list[i];
                    item.selected = false;
                }
                setadapter();
                fmsg("SWIPE LEFT = " + str);
                break;
            default:
                break;
        }
    }

    /**
     * Gives the same result as the VIEW menu item: ACTION VIEW with the checked names, or the
     * error dialog when none are checked.
     */
    @Override
    public void onDoubleTap() {
        fmsg("DOUBLE TAPPED SCREEN\n\nVIEWING CHECKED FILES");

        JSONArray files = getnames();
        if (files.length() == 0) {
            errmsg("YOU DID NOT SELECT ANY FILES TO VIEW! CHECK THE BOX OF FILES YOU WISH TO VIEW.\n\nSWIPE TO RIGHT CHECKS ALL.\n\nSWIPE LEFT UNCHECKS ALL.");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("ACTION", "VIEW");
        intent.putExtra("LIST", files.toString());
        setResult(RESULT_OK, intent);
        finish();
    }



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
     * Returns the id of the first object in MEMBERRECIPLIST whose email equals the argument
     * exactly, case included, e.g. [{"email":"E","id":42}] with E gives 42. Returns 0 when nothing
     * matches or the JSON fails to parse, so all such recipients map to folder 0 under DIR_NET.
     */
    private long email2id(String email) {
        long ret = 0;
        try {
            JSONArray arr = new JSONArray(MEMBERRECIPLIST);
            JSONObject obj = new JSONObject();

            for (int i = 0; i < arr.length(); i++) {
                obj = arr.getJSONObject(i);
                String e = obj.getString("email");
                if (e.equals(email)) {
                    ret = obj.getLong("id");
                    break;
                }
            }
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Deletes checked files and their media rows from the net subfolder named by NETFOLDER, so
     * setlist or delfiles must have set NETFOLDER first; it does not reload the list.
     */
    private void delnet() {
        int sz = list.length;
        FilesModel item = null;
        String fname = "";
        for (int i = 0; i < sz; i++) {
            item = list[i];
            if (item.selected) {
                fname = item.file;
                File f = new File(DIR_NET + "/" + NETFOLDER + "/" + fname);
                f.delete();
                delmedia(f.getAbsolutePath());
            }
        }
    }

    /**
     * Resolves the same folder as setlist for the current MODE, deletes each checked name in it
     * along with its media-store rows, then reloads so removed files leave the list. An exception
     * on one entry is swallowed and the loop goes on.
     */
    private void delfiles() {
        JSONObject file = null;
        JSONArray files = getnames();
        int sz = files.length();
        String fname = "";
        if (sz == 0) {
            return;
        }

        File f = null;
        if (MODE.equals("w")) {
            f = new File(DIR_WORK);
        } else if (MODE.equals("h")) {
            f = new File(DIR_HOME);
        } else if (MODE.equals("n")) {
            long id = email2id(SENDEMAIL);
            NETFOLDER = Long.toString(id);
            f = new File(DIR_NET + "/" + NETFOLDER);
        } else if (MODE.equals("l")) {
            f = new File(DIR_LOG);
        } else if (MODE.equals("p")) {
            f = new File(DIR_PROF);
        }

        String folder = f.getAbsolutePath();
        for (int i = 0; i < sz; i++) {
            try {
                file = files.getJSONObject(i);
                fname = file.getString("file");

                f = new File(folder + "/" + fname);
                f.delete();
                delmedia(f.getAbsolutePath());

            } catch (Exception e) {
            }
        }
        setlist();
    }


    /**
     * Chooses the media-store table by the top-level MIME type, e.g. image/jpeg gives image and
     * the Images table, and deletes rows whose title equals the file name; any other type uses the
     * external Files table. A blank path returns at once, and the toast shows how many rows the
     * resolver removed.
     */
    private void delmedia(String fullpathname) {
        if (fullpathname.trim().equals("")) {
            return;
        }
        String mt = getMimeType(fullpathname);
        String mt_only = mt.substring(0, mt.indexOf("/"));
        String fname = "";
        String sel = "";
        int cnt = 0;

        fname = new File(fullpathname).getName();
        sel = "title=?";

        try {
            if (mt_only.equals("audio")) {
                cnt = getApplicationContext().getContentResolver()
                        .delete(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, sel, new String[]{fname});
            } else if (mt_only.equals("video")) {
                cnt = getApplicationContext().getContentResolver()
                        .delete(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, sel, new String[]{fname});
            } else if (mt_only.equals("image")) {
                cnt = getApplicationContext().getContentResolver()
                        .delete(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sel, new String[]{fname});
            } else {
                cnt = getApplicationContext().getContentResolver()
                        .delete(android.provider.MediaStore.Files.getContentUri("external"), sel, new String[]{fname});
            }

            fmsg(Long.toString(cnt) + " FILES DELETED");
        } catch (Exception e) {
        }
    }

    /**
     * Asks a file: URL connection for the content type of the path; any exception leaves the
     * result null.
     */
    private String getMimeType(String fullpathname) {
        String mt = null;
        try {
            URL url = new URL("file://" + fullpathname);
            URLConnection urlconn = url.openConnection();
            mt = urlconn.getContentType();
        } catch (Exception e) {
        }
        return mt;
    }

    /**
     * Uses the same MODE mapping as setlist, though in n mode it does not create the folder. It
     * puts the path on the clipboard labelled with SENDEMAIL and shows it as a toast and a dialog.
     * An unknown MODE copies an empty string.
     */
    private void showfolder() {
        String folder = "";
        switch (MODE) {
            case "w":
                folder = DIR_WORK;
                break;
            case "n":
                folder = DIR_NET + "/" + email2id(SENDEMAIL);
                break;
            case "h":
                folder = DIR_HOME;
                break;
            case "l":
                folder = DIR_LOG;
                break;
            case "p":
                folder = DIR_PROF;
                break;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("FOLDER LOCATION FOR " + SENDEMAIL, folder);
        clipboard.setPrimaryClip(clip);

        tmsg("FOLDER COPIED TO CLIPBOARD:\n\n " + folder);
        msg("FOLDER LOCATION", "CURRENT FOLDER:\n\n" + folder);
    }

    /**
     * Information dialog; OK only dismisses it.
     */
    private void msg(String title, String m) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(title);
        ad.setMessage(m);
        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        ad.show();
    }

}
