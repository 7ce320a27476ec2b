/*
 * Holds one sent item's display values plus a selected flag, which row taps, swipes and the delete
 * action read and change. The flag starts false.
 */
package ch.x911.android.pgp;

public class SentModel {

	//control values
	public long id;
	public int row;
	public long size;
	
	public String email;
	public String file;
	public String date;
	
	
	//view state mechanics
	public boolean selected;


	public SentModel(int row, long id,  String email, String file, String date, long size) {
		
		this.id = id;
		this.email = email;
		this.file = file;
		this.date = date;
		this.size = size;
		this.row = row;
		
		selected = false;
	}
 }
