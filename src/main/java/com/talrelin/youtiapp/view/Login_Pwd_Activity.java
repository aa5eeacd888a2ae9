/*
 * Password login screen: onCreate binds the account and password fields and their icons, then
 * attaches every listener. Typing in either field shows its clear icon, and the password field
 * also shows the show/hide icon, which switches the field's input type. The next button needs the
 * agreement checkbox plus a non-blank account and password, then calls NetControl.logInBypwd. On
 * code 0 the returned JSON becomes the shared AppUtil.user, login state and credentials are stored
 * through AppUtil, a CLOSE broadcast goes out and the screen finishes. Other links open the
 * password-recovery screen and the agreement screen with a type extra.
 */
package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.Core.MyCallBack;
import com.talrelin.youtiapp.Core.NetControl;
import com.talrelin.youtiapp.Core.SMSManager;
import com.talrelin.youtiapp.Core.User;
import com.talrelin.youtiapp.R;

import org.json.JSONObject;

public class Login_Pwd_Activity extends AppCompatActivity {
 /**
  * The clear icons idreinit and pwdreinit and the show/hide icon pwdmu are shown or hidden by the
  * text watchers and click handlers below. onCreate assigns all five fields before any listener is
  * attached.
  */
 private EditText idedittext;private ImageView idreinit;private EditText pwdedittext; private ImageView pwdmu;private ImageView pwdreinit;
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_loginpwd);
  idedittext=findViewById(R.id.login_pwd_id);
  idreinit=findViewById(R.id.login_id_reinit);
  pwdedittext=findViewById(R.id.login_pwd_pwd);
  pwdmu=findViewById(R.id.login_pwd_mu);
  pwdreinit=findViewById(R.id.login_pwd_reinit);
  AppUtil.setViewStyle(this,true);

  findViewById(R.id.login_pwd_back).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { finish(); } });
  pwdmu.setOnClickListener( new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    // The test is an exact match on TYPE_CLASS_TEXT. Any other starting type from the layout, such
    // as a password variation, counts as hidden, so the first tap makes the text visible and shows
    // the pwd_view icon.
    if(pwdedittext.getInputType()==InputType.TYPE_CLASS_TEXT){
     pwdedittext.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
     ((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.pwd_bujian));
    }else{
     pwdedittext.setInputType(InputType.TYPE_CLASS_TEXT);
     ((ImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.pwd_view));
    }
   }
  });
  // Clearing the password also hides the show/hide icon and this clear icon. The password watcher
  // below only ever makes them visible, so this click is where they are hidden again.
  pwdreinit.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { pwdedittext.setText("");pwdmu.setVisibility(View.INVISIBLE); v.setVisibility(View.INVISIBLE);}  });
  idreinit.setOnClickListener(new View.OnClickListener() {    @Override public void onClick(View v) {  idedittext.setText("");    v.setVisibility(View.INVISIBLE);  }  });
  idedittext.addTextChangedListener(new TextWatcher() {
   @Override 
   public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
   // The account clear icon follows the field's length: it is hidden when the length becomes 0,
   // including after idreinit empties the field, and visible otherwise.
   @Override 
   public void onTextChanged(CharSequence s, int start, int before, int count) {   if(s.length()==0){idreinit.setVisibility(View.INVISIBLE);}else{idreinit.setVisibility(View.VISIBLE); }  }
   @Override 
   public void afterTextChanged(Editable s) {    }
  });
  pwdedittext.addTextChangedListener(new TextWatcher() {
   @Override 
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {     }
   @Override 
   public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Only non-empty text changes visibility here, so deleting every character by hand leaves both
    // icons showing.
    if(s.length()!=0){
     pwdmu.setVisibility(View.VISIBLE);
     pwdreinit.setVisibility(View.VISIBLE);
    }
   }
   @Override 
   public void afterTextChanged(Editable s) {   }
  });
  findViewById(R.id.login_pwd_next).setOnClickListener(new View.OnClickListener() {
   @Override public void onClick(View v) {
   // The agreement checkbox is checked first; while it is unchecked, nothing is read or sent.
   if(((CheckBox)findViewById(R.id.login_xieyi)).isChecked()){
 String id= idedittext.getText().toString().trim();
 // Both inputs are trimmed, so a value of only spaces counts as empty and stops here with a toast.
 if(id.equals("")){Toast.makeText(Login_Pwd_Activity.this,"请输入用户名或手机号码！",Toast.LENGTH_SHORT).show();return;}
 String pwd= pwdedittext.getText().toString().trim();
 if(pwd.equals("")){Toast.makeText(Login_Pwd_Activity.this,"请输入密码！",Toast.LENGTH_SHORT).show();return;}
 // The Handler is created inside onClick on the main thread, so it is bound to the main looper.
 // run() reads the inherited code and obj fields, and on success obj is cast to the user
 // JSONObject.
 NetControl.logInBypwd(id, pwd, new Handler(), new MyCallBack(){ public void run(){ super.run();
 // Every code other than 0 shows the same credentials-error toast, whatever the cause.
 if(this.code==0){
  // AppUtil.user must be assigned before the next lines, which read the phone and password from
  // it.
  AppUtil.user= User.getInstance((JSONObject) this.obj);
  AppUtil.setIsDengLu(true);
  AppUtil.setUserID(AppUtil.user.getPhone());
  AppUtil.setPwd(AppUtil.user.getPWD());
  AppUtil.yincang();
  AppUtil.setPhoneID(SMSManager.getSimCarrierId(Login_Pwd_Activity.this));
  // The CLOSE extra goes to any receiver registered for this action; this activity registers none
  // itself and finishes right after sending.
  Intent intent = new Intent("com.kcs.broadcast.standard");
  intent.putExtra("name","CLOSE");
  Login_Pwd_Activity.this.sendBroadcast(intent);
  Login_Pwd_Activity.this.finish();
 }else{ Toast.makeText(Login_Pwd_Activity.this,"账号或密码错误！",Toast.LENGTH_SHORT).show(); } } });
   }else{Toast.makeText(Login_Pwd_Activity.this,"请同意平台协议！",Toast.LENGTH_SHORT).show(); } } });
  findViewById(R.id.pwd_wanngji).setOnClickListener(new View.OnClickListener() { @Override   public void onClick(View v) { startActivity(new Intent(Login_Pwd_Activity.this,WangJiMimaActivity.class));  }  });
  findViewById(R.id.xuke).setOnClickListener(new View.OnClickListener() {
   @Override public void onClick(View v) {
    // Both agreement links open XieYiActivity and differ only in the leixing extra, xuke here and
    // yinsi below.
    Intent intent= new Intent(Login_Pwd_Activity.this,XieYiActivity.class);
    intent.putExtra("leixing","xuke");
    Login_Pwd_Activity.this.startActivity(intent);
   } });

  findViewById(R.id.yinsi).setOnClickListener(new View.OnClickListener() {
   @Override public void onClick(View v) {
    Intent intent= new Intent(Login_Pwd_Activity.this,XieYiActivity.class);
    intent.putExtra("leixing","yinsi");
    Login_Pwd_Activity.this.startActivity(intent);
   } });

 }
}
