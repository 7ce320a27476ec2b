/*
 * Binds SentModel entries to rows of the view_sent layout, reusing each row's views through a
 * ViewHolder kept as the row tag. The checkbox itself is not clickable: SentActivity toggles
 * models on row taps, and the checkbox listener copies any checked change into the model tagged on
 * the checkbox. Sizes are shown as B, KB or MB using integer division.
 */
package ch.x911.android.pgp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;


public class SentAdapter extends ArrayAdapter<SentModel> {
	
	private final Context context;
    /**
     * This is the same array the activity keeps, so selected flags written on either side are seen
     * by both.
     */
    private final SentModel[] values;

 		


 /**
  * Holds the row's views, looked up once per inflated row and reused when the row is recycled.
  */
 public static class ViewHolder {
   TextView row;
   TextView email;
   TextView file;
   TextView size;
   TextView date;
   TextView id;
   
   CheckBox checkbox;
  }
 
  public SentAdapter(Context context, SentModel[] values) {
    super(context, R.layout.view_sent, values);
    this.context = context;
    this.values = values;
  }

  @Override
  public int getCount() {
      // The count comes from the array given at construction, not from ArrayAdapter's own list.
      return this.values.length;
  }
  
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // reuse views
    ViewHolder holder = null;
    if (convertView == null) {
    	LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.view_sent, parent, false);

      // configure view holder
      final ViewHolder viewHolder = new ViewHolder();
      viewHolder.row = (TextView) convertView.findViewById(R.id.sentrow);
      viewHolder.email = (TextView) convertView.findViewById(R.id.sentemail);
      viewHolder.file = (TextView) convertView.findViewById(R.id.sentfile);
      viewHolder.size = (TextView) convertView.findViewById(R.id.sentsize);
      viewHolder.date = (TextView) convertView.findViewById(R.id.sentdate);
      viewHolder.id = (TextView) convertView.findViewById(R.id.sentid);
      
      viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.sentcheck);
      // Not clickable, so a tap reaches the list row, and SentActivity's item click does the
      // toggling.
      viewHolder.checkbox.setClickable(false);
      viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

          // remember the selected state in the model
          @Override
          public void onCheckedChanged(CompoundButton buttonView,
      		boolean isChecked) {
            // Reads the model from the tag at the moment of the change, so it writes to whichever
            // model the row currently shows.
            SentModel element = (SentModel) viewHolder.checkbox.getTag();

            element.selected = buttonView.isChecked();

          }
       });
      convertView.setTag(viewHolder);
      // The tag is set before the setChecked further down, so that call's listener writes into
      // this row's model and not the one the recycled view showed before.
      viewHolder.checkbox.setTag(values[position]);
    } else {
      // fill data
      ((ViewHolder) convertView.getTag()).checkbox.setTag(values[position]);
    }
    holder = (ViewHolder) convertView.getTag();
    
    long blocksize = 1;
    String bs = "B";
    String fs = "";
    
    blocksize = values[position].size;
    // For example, 5000 bytes gives 5000/1024 = 4 before Math.round, so "4 KB". Sizes of
    // 1073741824 bytes or more match no branch and leave the text empty.
    if(blocksize < 1024){
    	bs = "B";
    	fs = Long.toString(blocksize).trim() + " " + bs;
    } else if(blocksize < 1048576){
    	bs = "KB";
    	fs = Long.toString(Math.round(blocksize/1024)).trim() + " " + bs;
    }  else if(blocksize < 1073741824){
    	bs = "MB";
    	fs = Long.toString(Math.round(blocksize/1048576)).trim() + " " + bs;
    }
    

    
    
    
    holder.row.setText(Integer.toString(values[position].row).trim());
    holder.email.setText(values[position].email.trim());
    holder.file.setText(values[position].file.trim());
    holder.size.setText(fs);
    holder.date.setText(values[position].date.trim());
    holder.id.setText(Long.toString(values[position].id).trim());
    
    holder.checkbox.setChecked(values[position].selected);  
    
    
    return convertView;
  }

}
