package ar.com.daidalos.afiledialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for aFileDialog's file chooser (not served): browses the external storage from its
 * root. Tapping a folder opens it, tapping a file picks it; with extra input_folder_mode the
 * button below picks the open folder instead. The pick is returned as extra output_file_object.
 */
public class FileChooserActivity extends Activity {
    public static final String INPUT_FOLDER_MODE = "input_folder_mode";
    public static final String OUTPUT_FILE_OBJECT = "output_file_object";

    private File folder;
    private TextView pathLabel;
    private ArrayAdapter<String> adapter;
    private final List<File> entries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathLabel = new TextView(this);
        root.addView(pathLabel);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File picked = entries.get(position);
                if (picked.isDirectory()) {
                    show(picked);
                } else if (!getIntent().getBooleanExtra(INPUT_FOLDER_MODE, false)) {
                    pick(picked);
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (getIntent().getBooleanExtra(INPUT_FOLDER_MODE, false)) {
            Button choose = new Button(this);
            choose.setText("Choose this folder");
            choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(folder);
                }
            });
            root.addView(choose);
        }
        setContentView(root);
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File newFolder) {
        folder = newFolder;
        pathLabel.setText(folder.getAbsolutePath());
        entries.clear();
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            entries.addAll(Arrays.asList(files));
        }
        adapter.clear();
        for (File entry : entries) {
            adapter.add(entry.getName() + (entry.isDirectory() ? "/" : ""));
        }
    }

    private void pick(File picked) {
        Intent result = new Intent();
        result.putExtra(OUTPUT_FILE_OBJECT, picked);
        setResult(RESULT_OK, result);
        finish();
    }
}
