/*
 * Lists the log files in the external storage root whose names start with a fixed prefix. The user
 * can tick rows and delete the ticked files after a confirmation dialog, and tapping a text file
 * opens it in another app. getData fills mDataContent once, and the adapter shares that same list,
 * so removing entries and calling notifyDataSetChanged is enough to refresh the screen. Selection
 * is stored in isSelected, indexed by list position, and mirrored in the mHaveChanged bit mask.
 * init must run after every data change so that array matches the list size again.
 */
package com.eltera.wetti.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltera.wetti.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LogInfoActivity extends GAActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private static final String TAG = "LogInfoActivity";
    private static final String STORAGE_DIR_PATH = Environment.getExternalStorageDirectory() + File.separator;
    private static final String MIME_TYPE = "text/*";
    private static final String FILE_NAME_TITLE = "BUZZISPR-";
    private static final String KEY_FILE_NAME = "file_name";
    private static final String KEY_FILE_PATH = "file_path";
    private static final String KEY_FILE = "file";

    private boolean[] isSelected; // indicate which list item is selected
    private ListView lvCatalog;
    private LogListAdapter listAdapter;
    private Button btnDelete;
    private RelativeLayout listViewLayout;
    private TextView tvNoFile;

    /**
     * Each map holds the file's name, path and File object under the three KEY_ constants. The
     * adapter keeps a reference to this list rather than its own copy.
     */
    private List<HashMap<String, Object>> mDataContent = new ArrayList<HashMap<String, Object>>();

    /**
     * Covers the low 12 bits, positions 0 to 11.
     */
    private static int BM_ITEM_ALL = 0x00000FFF;

    // bit mask of the checked list positions
    private int mHaveChanged = 0;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_info);
        // Views must be bound before init changes their visibility, and getData must run before
        // init so that isSelected is sized to the loaded files.
        findView();
        getData();
        init();
        btnDelete.setOnClickListener(this);
        btnDelete.setBackgroundColor(Color.LTGRAY);
        listAdapter = new LogListAdapter(this, mDataContent);
        lvCatalog.setAdapter(listAdapter);
        lvCatalog.setOnItemClickListener(this);
    }

    private void findView() {
        listViewLayout = (RelativeLayout) findViewById(R.id.rl_logFileList);
        tvNoFile = (TextView) findViewById(R.id.tv_noFile);
        btnDelete = (Button) findViewById(R.id.btnDel);
        lvCatalog = (ListView) findViewById(R.id.lvLog);
    }

    /**
     * Appends to mDataContent and returns the same list. listFiles returns null when the directory
     * cannot be listed, and in that case the list stays empty.
     */
    private List<HashMap<String, Object>> getData() {
        File fileDir = new File(STORAGE_DIR_PATH);
        if (fileDir != null) {
            File[] logFileArray = fileDir.listFiles(new LogFileFilter());
            if (logFileArray == null) {
                return mDataContent;
            }
            // File compares by pathname, so rows appear in lexicographic order of path, and the
            // paths share one directory.
            Arrays.sort(logFileArray);
            for (int i = 0; i < logFileArray.length; i++) {
                Log.d(TAG, "logFileArray  :" + logFileArray[i].getName());
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(KEY_FILE_NAME, logFileArray[i].getName());
                map.put(KEY_FILE_PATH, logFileArray[i].getPath());
                map.put(KEY_FILE, logFileArray[i]);
                mDataContent.add(map);
            }
        }
        return mDataContent;
    }

    private void deleteData() {
        // Walking from the end means that removing index i never shifts the indices still waiting
        // to be checked. Walking forward would skip the row after each removal.
        for (int i = mDataContent.size() - 1; i >= 0; i--) {
            if (isSelected[i]) {
                File file = new File(mDataContent.get(i).get(KEY_FILE_PATH)
                        .toString());
                // A selected row is removed from the list only when its file still exists on disk.
                if (file.exists()) {
                    file.delete();
                    mDataContent.remove(i);
                }
            }
        }
    }

    private void init() {
        mHaveChanged = 0;
        btnDelete.setBackgroundColor(Color.LTGRAY);
        // A fresh array has every entry false, which clears all ticks and makes its length match
        // the list after a deletion.
        isSelected = new boolean[mDataContent.size()];
        // With no files, the list area is hidden and the "no file" text is shown instead.
        if (mDataContent.size() > 0) {
            listViewLayout.setVisibility(View.VISIBLE);
            tvNoFile.setVisibility(View.INVISIBLE);
        } else {
            listViewLayout.setVisibility(View.INVISIBLE);
            tvNoFile.setVisibility(View.VISIBLE);
        }
    }

    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LogInfoActivity.this);
        builder.setMessage(getResources().getString(R.string.LogInfoActivity_del_dialog_content));
        builder.setPositiveButton(getResources().getString(R.string.LogInfoActivity_del), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Delete first, then init, so the selection array is rebuilt for the shortened
                // list before the adapter redraws rows that read it.
                deleteData();
                init();
                listAdapter.notifyDataSetChanged();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.LogInfoActivity_cancel), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    public class LogListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        /**
         * A single holder field is reassigned on every getView call, so it only ever refers to the
         * row currently being bound.
         */
        private ViewHolder holder;

        public LogListAdapter(Context context,
                              List<HashMap<String, Object>> data) {
            mInflater = LayoutInflater.from(context);
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        private List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row inflates the cell layout and caches its views in a holder tag. A
                // recycled convertView reuses the tagged holder instead.
                convertView = mInflater.inflate(R.layout.cell_of_loglistview, null);
                holder = new ViewHolder();
                // find the control by id
                holder.fileName = (TextView) convertView.findViewById(R.id.tv_filename);
                holder.chkItem = (CheckBox) convertView.findViewById(R.id.chb_select);
                // store the view's control in holder
                convertView.setTag(holder);
            } else {
                // get model from holder
                holder = (ViewHolder) convertView.getTag();
            }
            holder.fileName.setText(mData.get(position).get(KEY_FILE_NAME).toString());
            // The listener is replaced before setChecked is called. On a recycled row, the
            // listener that fires is then this position's, and it writes back the same value
            // isSelected already holds, rather than changing the row the view showed before.
            holder.chkItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.d(TAG, "Clicked " + position + " checkbox: " + isChecked);
                    // Position 3 gives flag 8 (binary 1000). Checking ORs bit 3 into the mask, and
                    // unchecking ANDs with ~8 to clear only that bit.
                    int flag = 1 << position;
                    if (isChecked) {
                        isSelected[position] = true;
                        mHaveChanged |= flag;
                    } else {
                        isSelected[position] = false;
                        mHaveChanged &= ~flag;
                    }
                    // change button's color
                    if (hasSelection()) {
                        btnDelete.setBackgroundColor(Color.GRAY);
                    } else {
                        btnDelete.setBackgroundColor(Color.LTGRAY);
                    }
                }
            });
            if (isSelected[position]) {
                holder.chkItem.setChecked(true);
            } else {
                holder.chkItem.setChecked(false);
            }
            return convertView;
        }

        public class ViewHolder {
            TextView fileName;
            CheckBox chkItem;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "Open " + position + " file.");
        // Only names ending in "txt" open a viewer. A tap on any other log row does nothing.
        if (mDataContent.get(position).get(KEY_FILE_NAME).toString().endsWith("txt")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The file URI is paired with a wildcard text MIME type, so any installed app that
            // handles text can offer to open it.
            intent.setDataAndType(Uri.fromFile((File) mDataContent.get(position).get(KEY_FILE)), MIME_TYPE);
            startActivity(intent);
        }
    }

    /**
     * Returns true at the first ticked row. It returns false for an empty array, which is the case
     * when no files are listed.
     */
    private boolean hasSelection() {
        for (boolean selected : isSelected) {
            if (selected) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The delete confirmation is shown only when a row is selected. Otherwise a
        // toast asks the user to select a file.
        if (hasSelection()) {
            dialog();
        } else {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.LogInfoActivity_select_file_message),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public class LogFileFilter implements FilenameFilter {
        private boolean isLogFile(String fileName) {
            // The prefix match is case-sensitive, and nothing else in the name is checked.
            if (fileName.startsWith(FILE_NAME_TITLE)) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean accept(File dir, String filename) {
            return (isLogFile(filename));
        }
    }

}
