/*
 * Renders InboxModel entries as rows of the view_inbox layout, each with number, sender email,
 * file name, human-readable size, date, id and a checkbox. Each row view is inflated once and then
 * recycled, with a ViewHolder kept in its tag. The checkbox's own tag points to the model the row
 * shows now, and its listener copies the checked state into that model's selected flag, which
 * InboxActivity reads when it collects ids.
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

public class InboxAdapter extends ArrayAdapter<InboxModel> {

    private final Context context;
    private final InboxModel[] values;

    public InboxAdapter(Context context, InboxModel[] values) {
        super(context, R.layout.view_inbox, values);
        this.context = context;
        this.values = values;
    }

    /**
     * The row count follows the array given to the constructor, so an empty array yields no rows.
     */
    public int getCount() {
        return values.length;
    }
    
    /**
     * When a row is reused, its checkbox must be retagged before setChecked below. setChecked
     * fires the listener, and with the old tag it would change the selection of the entry that row
     * showed earlier.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView != null) {
            ViewHolder viewHolder = (ViewHolder) rowView.getTag();
            viewHolder.checkbox.setTag(values[position]);
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.view_inbox, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.row = (TextView) rowView.findViewById(R.id.inboxrow);
            viewHolder.email = (TextView) rowView.findViewById(R.id.inboxemail);
            viewHolder.file = (TextView) rowView.findViewById(R.id.inboxfile);
            viewHolder.size = (TextView) rowView.findViewById(R.id.inboxsize);
            viewHolder.date = (TextView) rowView.findViewById(R.id.inboxdate);
            viewHolder.id = (TextView) rowView.findViewById(R.id.inboxid);
            viewHolder.checkbox = (CheckBox) rowView.findViewById(R.id.inboxcheck);
            // Unclickable, so tapping the box does not toggle it directly; InboxActivity toggles
            // it through the row tap instead.
            viewHolder.checkbox.setClickable(false);
            viewHolder.checkbox
                    .setOnCheckedChangeListener(
                           new CompoundButton.OnCheckedChangeListener() {
                              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                                  // Looks up the model from the tag on each change, because one
                                  // listener stays attached while the row view is reused for other
                                  // entries.
                                  InboxModel modelchange = (InboxModel) viewHolder.checkbox.getTag();
                                  modelchange.selected = buttonView.isChecked();
                              }
                           });
            
            rowView.setTag(viewHolder);
            viewHolder.checkbox.setTag(values[position]);
        }
        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.row.setText(Integer.toString(values[position].row).trim() );
        holder.email.setText( values[position].email.trim() );
        holder.file.setText( values[position].file.trim() );
        long fs = values[position].size;
        // Thresholds are 1024, 1024² and 1024³ bytes, and integer division truncates: 2047 bytes
        // shows "1 KB" and 3221225472 bytes shows "3 GB".
        String mysize = "";
        if (fs < 1024) {
            mysize = Long.toString(fs).trim() + " B";
        } else if ( (fs >= 1024) && (fs < (1024*1024)) ) {
            mysize = Long.toString(Math.round(fs / 1024)).trim() + " KB";
        } else if ( (fs >= (1024*1024)) && (fs < (1024*1024*1024)) ) {
            mysize = Long.toString(Math.round(fs / (1024*1024))).trim() + " MB";
        } else {
            mysize = Long.toString(fs / (1024*1024*1024)).trim() + " GB";
        }
        holder.size.setText( mysize );
        holder.date.setText( values[position].date.trim() );
        holder.id.setText( Long.toString(values[position].id).trim() );
        holder.checkbox.setChecked(values[position].selected);
        return rowView;
    }

    public static class ViewHolder {
        TextView row;
        TextView email;
        TextView file;
        TextView size;
        TextView date;
        TextView id;
        CheckBox checkbox;
    }

}
