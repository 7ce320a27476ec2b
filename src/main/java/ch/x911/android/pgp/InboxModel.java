/*
 * Holds one inbox entry as public fields; row is the 1-based display number that InboxActivity
 * assigns, and selected starts false until the user checks the entry.
 */
package ch.x911.android.pgp;

public class InboxModel {

    public long id;
    public String file;
    public String email;
    public String date;
    public long size;
    public boolean selected;
    public int row;
    
    public InboxModel(int row, long id, String email, String file, String date, long size) {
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
