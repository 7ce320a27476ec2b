/*
 * Binds an array of FilesModel entries to rows of the view_files layout, one row per element,
 * showing number, email, file name, formatted size, date and id next to a checkbox. Each row view
 * is inflated once and then recycled, with a ViewHolder cached in its tag. The checkbox keeps the
 * model it currently shows in its own tag, and its listener writes the checked state back into
 * that model, so the models' selected flags hold the selection.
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

public class FilesAdapter extends ArrayAdapter<FilesModel> {

    private final Context context;
    private final FilesModel[] values;

    public FilesAdapter(Context context, FilesModel[] values) {
        super(context, R.layout.view_files, values);
        this.context = context;
        this.values = values;
    }

    /**
     * Counts straight from the array handed to the constructor, so an empty array yields no rows.
     */
    public int getCount() {
        return values.length;
    }
    
    /**
     * On the recycled branch the checkbox is retagged with this position's model before setChecked
     * runs at the end. setChecked fires the listener, which with the old tag would write this
     * row's state into the model the row showed earlier.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView != null) {
            ViewHolder viewHolder = (ViewHolder) rowView.getTag();
            viewHolder.checkbox.setTag(values[position]);
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.view_files, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.row = (TextView) rowView.findViewById(R.id.filesrow);
            viewHolder.email = (TextView) rowView.findViewById(R.id.filesemail);
            viewHolder.file = (TextView) rowView.findViewById(R.id.filesfile);
            viewHolder.size = (TextView) rowView.findViewById(R.id.filessize);
            viewHolder.date = (TextView) rowView.findViewById(R.id.filesdate);
            viewHolder.id = (TextView) rowView.findViewById(R.id.filesid);
            viewHolder.checkbox = (CheckBox) rowView.findViewById(R.id.filescheck);
            // Not clickable on its own, so its state changes only through setChecked calls from
            // code.
            viewHolder.checkbox.setClickable(false);
            viewHolder.checkbox
                    .setOnCheckedChangeListener(
                           new CompoundButton.OnCheckedChangeListener() {
                              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                                  // Reads the model from the tag at event time, because this one
                                  // listener stays attached while the row view is reused for other
                                  // models.
                                  FilesModel modelchange = (FilesModel) viewHolder.checkbox.getTag();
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
        // Units step by 1024 and the quotient is integer division, already truncated before
        // rounding: 1536 bytes shows "1 KB" and 5000000 bytes shows "4 MB".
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
