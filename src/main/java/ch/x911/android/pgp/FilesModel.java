/*
 * Holds one file row for FilesAdapter as public fields; selected starts false and is then written
 * by the adapter's checkbox listener.
 */
package ch.x911.android.pgp;

public class FilesModel {

    public long id;
    public String file;
    public String email;
    public String date;
    public long size;
    public boolean selected;
    public int row;
    
    public FilesModel(int row, long id, String email, String file, String date, long size) {
        super();
        this.id = id;
        this.email = email;
        this.file = file;
        this.date = date;
        this.size = size;
        this.row = row;
        this.selected = false;
    }
    
}
