/*
 * Lists the files of one named collection from the server, then opens or downloads the tapped row.
 * onCreate loads the full list once with an empty search term, and the search button clears the
 * rows and reloads with the typed term. soued sends the request, xianshi parses the reply as a
 * JSON array, and addView appends one row per element to the shared container core. A tap builds a
 * path under external storage from the package, collection and file names, then opens an existing
 * file or passes the three values to XiaZaiActivity.
 */
package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZiLiaoKuListActivity extends AppCompatActivity
{
    private LinearLayout core;
    /**
     * Collection name from the "pname" extra. It is used as the title, as a request field and as a
     * path segment, so every row and download of this screen belongs to it.
     */
    private String pName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ziliaokulist);
        AppUtil.setViewStyle(this,true);
        // On Android 11 and later without all-files access, this opens the app's system settings
        // page, while this screen keeps loading underneath.
        requestManagerPermission();

        core = findViewById(R.id.ziliaokulist_core);
        pName = getIntent().getStringExtra("pname");

        ((TextView) findViewById(R.id.ziliaokulist_title)).setText(pName);
        findViewById(R.id.ziliaokulist_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        EditText sou= findViewById(R.id.sousuolist_tiaojian);
        findViewById(R.id.ziliaokulist_sousuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s=sou.getText().toString().trim();
                // trim() already reduced blank input to "", so an all-space search is refused,
                // unlike the unfiltered first load.
                if(s==null||"".equals(s)){
                    Toast.makeText(ZiLiaoKuListActivity.this,"请输入搜索",Toast.LENGTH_SHORT).show();
                    return;
                }
                // addView only appends, so old rows must be removed first or the search results
                // would pile up under the previous list.
                core.removeAllViews();
                soued(s);
            }
        });

        soued("");
    }

    /**
     * method names the server action, pname the collection and sou the term, where "" asks for
     * every file. Any failure while building or sending is swallowed and the screen stays as it
     * was.
     */
    private void soued(String soustr){
        try {
            JSONObject object=new JSONObject();
            object.put("method","getZiLiaolist");
            object.put("pname",pName);
            object.put("sou",soustr);
            NetControl.SendMessage(object, new Handler(), new MyCallBack() {
                @Override
                public void run() {
                    super.run();
                    // Only code 0 is handled, and obj is then taken as the JSON array text.
                    if(code==0){
                        Log.d("资料库",obj.toString());
                        System.out.println(obj);
                        xianshi((String) obj);
                    }

                }
            });
        }catch (Exception e){

        }
    }

    private void xianshi(String obj) {
        try {
            JSONArray array = new JSONArray(obj);
            for (int i=0;i<array.length();i++){
                addView(array.getJSONObject(i));
            }
        }catch (Exception e){

        }
    }

    /**
     * A row missing ziliaoName or ziliaoMax is still added, but without a click action, because
     * the listener is set only after both reads succeed.
     */
    private void addView(JSONObject jsonObject) {
        System.out.println(jsonObject.toString());
        View view= LayoutInflater.from(ZiLiaoKuListActivity.this).inflate(R.layout.layout_ziliaoku_zi,null);
        TextView mzName = view.findViewById(R.id.ziliao_name);
        TextView mzMax = view.findViewById(R.id.ziliao_max);
        try {
            final String zNamestr = jsonObject.getString("ziliaoName");
            mzName.setText(zNamestr);
            mzMax.setText(jsonObject.getString("ziliaoMax"));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, package p, collection A and file b.pdf give <external
                    // storage>/p/A/b.pdf, and this same string goes to XiaZaiActivity as "path".
                    String path = Environment.getExternalStorageDirectory().getPath()
                            + "/" + getApplicationContext().getPackageName() + "/" + pName + "/" + zNamestr;
                    if(!Environment.isExternalStorageEmulated()){
                        Toast.makeText(ZiLiaoKuListActivity.this,"没有权限！",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    File file = new File(path);
                    File baseDir = new File(Environment.getExternalStorageDirectory().getPath()
                            + "/" + getApplicationContext().getPackageName());
                    // A server name such as one containing "../" could resolve outside the app
                    // folder, and such a row then does nothing on tap.
                    if (!isInsideDir(baseDir, file)) {
                        return;
                    }
                    if (file.exists()) {
                        try{
                            // getUriForFile throws if no provider has this authority or the file
                            // is outside its configured paths, which lands in the catch below.
                            Uri uri = FileProvider.getUriForFile(ZiLiaoKuListActivity.this, getApplicationContext().getPackageName()
                                    + ".fileProvider", file);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The file provider gives the MIME type of the name's extension, for
                            // example "application/pdf" or "text/plain", and the viewer is granted
                            // read access to the URI.
                            intent.setDataAndType(uri, getContentResolver().getType(uri));
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        }catch (Exception e){
                            System.out.println(e.getMessage());
                            e.printStackTrace();
                            // The downloaded file is kept: failing to open it says nothing
                            // against the file itself.
                            Toast.makeText(ZiLiaoKuListActivity.this,"没有可以打开此文件的应用！",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Intent intent=new Intent(ZiLiaoKuListActivity.this,XiaZaiActivity.class);
                        Log.d("资料库路劲",path);
                        Log.d("资料库路劲",pName);
                        Log.d("资料库路劲",zNamestr);
                        intent.putExtra("path",path);
                        intent.putExtra("pname",pName);
                        intent.putExtra("zname",zNamestr);
                        startActivity(intent);
                    }
                }
            });
        }catch (Exception e){

        }

        core.addView(view);
    }

    /**
     * Canonical paths resolve "..", "." and links before the check. The separator added to the
     * base rejects the base itself and siblings sharing its prefix: with base /s/app,
     * /s/app/A/b.pdf passes but /s/app and /s/app2/b.pdf fail. An IOException counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void requestManagerPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                //跳转到所有文件管理权限设置界面
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 2296);
            }
        }
    }
}
