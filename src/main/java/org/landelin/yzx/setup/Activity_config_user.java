/*
 * Runs the signed-in user's profile screen: it loads the user from the server, shows the fields,
 * and sends edits or a new avatar back. InitData wires the header back and save buttons and starts
 * a UserGet request. Its callback stores the user in the shared AppManger and calls initMUser,
 * which fills the views and attaches the click handlers. Text edits go through save(), and photos
 * from camera or gallery go through onActivityResult; both are sent as UserEdit requests whose
 * savaJson callback replaces the shared user and redraws the screen. Pressing back asks whether to
 * save, and closeAfterSave links that choice to the save reply.
 */
package org.landelin.yzx.setup;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.tools.ImageDownloader;
import org.landelin.dabianche.tools.Log;
import org.landelin.dabianche.tools.PhotoCompressUtils;
import org.landelin.dabianche.tools.SyncServerSendRecvJson;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.IsLogin;
import org.landelin.dabianche.widget.MyProgressDialog;
import org.landelin.dabianche.widget.ViewId;
import org.landelin.dabianche.widget.alert.AlertDate;
import org.landelin.dabianche.widget.alert.AlertSelectImg;
import org.landelin.web.dao.Base64;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.ServerSendCommand;
import org.landelin.yzx.R;

@IsLogin
public class Activity_config_user  extends BasicActivity  implements OnClickListener{
	@ViewId(id = R.id.config_user_touxiang_edit)
	private ImageView config_user_touxiang_edit;
	@ViewId(id = R.id.config_user_nichen_edit)
	private EditText config_user_nichen_edit;
	@ViewId(id = R.id.config_user_mcall_edit)
	private TextView config_user_mcall_edit;
	@ViewId(id = R.id.activity_regist_sex)
	private RadioGroup activity_regist_sex;
	@ViewId(id = R.id.config_user_shengri_edit)
	private EditText config_user_shengri_edit;
	@ViewId(id = R.id.config_user_jadr_edit)
	private EditText config_user_jadr_edit;
	@ViewId(id = R.id.renzheng_huiyuan)
	private Button renzheng_huiyuan;
	@ViewId(id = R.id.renzheng_shouji)
	private Button renzheng_shouji;
	@ViewId(id = R.id.config_user_realname_edit)
	private TextView config_user_realname_edit;
	@ViewId(id = R.id.config_user_identityid_edit)
	private TextView config_user_identityid_edit;
	@ViewId(id = R.id.config_user_bank_edit)
	private TextView config_user_bank_edit;
	@ViewId(id = R.id.config_user_drivingid_edit)
	private TextView config_user_drivingid_edit;
	@ViewId(id = R.id.config_user_baocun)
	private Button config_user_baocun;
	/**
	 * Local copy of the user held by AppManger; it is re-read from there after every successful
	 * load, save or verification return, so it is the single source for the views.
	 */
	private MUser muser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config_user);
		hander_text.setText("个人资料");
		hander_left.setVisibility(View.VISIBLE);
	}

	/**
	 * Redraws every field from muser and re-attaches the click handlers; it does nothing while
	 * muser is null, so the screen stays empty until a user has been loaded. Each reload calls it
	 * again and overwrites any unsaved edits.
	 */
	public void initMUser() {
		if (muser != null) {
			// With no stored avatar id, the bundled head drawable is shown; otherwise the image is
			// fetched by that id into the same view.
			if (StringUtils.isBlank(muser.getUputo())) {
				config_user_touxiang_edit.setBackgroundResource(R.drawable.head);
			} else {
				ImageDownloader id = new ImageDownloader();
                id.downloadOfUphObiid(muser.getUputo(), config_user_touxiang_edit, false);
			}
			config_user_nichen_edit.setText(muser.getUnid() == null ? "":muser.getUnid());
			config_user_mcall_edit.setText(muser.getUid().getUphnum());
			// Gender is stored as a number: 0 checks the male button and any other value checks
			// the female one. save() applies the reverse mapping.
			activity_regist_sex.check(muser.getUmif().intValue() == 0 ? R.id.activity_regist_sexmale : R.id.activity_regist_sexfamale);
			config_user_shengri_edit.setText(muser.getUbir());
			config_user_jadr_edit.setText(muser.getUadr()==null?"":muser.getUadr());
			config_user_realname_edit.setText(muser.getRname()==null?"":muser.getRname());
			config_user_identityid_edit.setText(muser.getMuncode()==null?"":muser.getMuncode());
			config_user_bank_edit.setText(muser.getRyinhangka()==null?"":muser.getRyinhangka());
			config_user_drivingid_edit.setText(muser.getRxingshizheng()==null?"":muser.getRxingshizheng());
			// The phone counts as verified only when the flag is exactly 1; null or any other
			// value leaves the button clickable so it can start verification.
			if(muser.getIsshouji()!=null&&muser.getIsshouji().intValue() == 1) {
				renzheng_shouji.setBackgroundResource(R.drawable.btn_renzheng_yes);
				renzheng_shouji.setText("已认证");
			}else{
				renzheng_shouji.setBackgroundResource(R.drawable.btn_renzheng_no);
				renzheng_shouji.setText("认证");
				renzheng_shouji.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both verification screens use request code 102, so onActivityResult
						// treats their results the same way: it reloads the shared user and
						// redraws.
						Activity_config_user.this.startActivityForResult(new Intent(Activity_config_user.this,Activity_renzheng_uph.class), 102);
					}
				});
			}
			renzheng_huiyuan.setText("修改");
			renzheng_huiyuan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Activity_config_user.this.startActivityForResult(new Intent(Activity_config_user.this,Activity_renzheng_huiyuan.class), 102);
				}
			});
			config_user_shengri_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The picker opens on the stored birthday parsed as yyyy-MM-dd, or on
						// today if none is stored. The chosen Calendar comes back under "date" and
						// is written into the field in the same format, so save() sends a string
						// the next parse can read.
						AlertDate dateAlert=new AlertDate(Activity_config_user.this,"生日", muser.getUbir()==null?new Date():DateUtils.parseDate(muser.getUbir(),"yyyy-MM-dd"), new Handler(){
							@Override
							public void handleMessage(Message msg) {
								Calendar cl=(Calendar)msg.getData().getSerializable("date");
								config_user_shengri_edit.setText(DateFormatUtils.format(cl, "yyyy-MM-dd"));
							}
						});
						dateAlert.getAlert().show();
					} catch (ParseException e) {
						// A stored birthday that does not parse leaves the dialog unopened, and
						// only the stack trace is printed.
						e.printStackTrace();
					}
				}
			});
			config_user_touxiang_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertSelectImg selectImgAlert = new AlertSelectImg(Activity_config_user.this, "选择照片", new Handler() {
									@Override
									public void handleMessage(Message msg) {
										// The chooser reports the user's pick as "key": 1 opens
										// the gallery, 2 opens the camera, and any other value
										// does nothing.
										int key = msg.getData().getInt("key");
										switch (key) {
										case 1:
											doPickPhotoFromGallery();
											break;
										case 2:
											doTakePhoto();
											break;
										default:
											break;
										}
									}
								});

					selectImgAlert.getAlert().show();
				}
			});

		}
	}

	/** Returns false when a field fails its check and nothing is sent. */
	public boolean save() {
		String nuid = config_user_nichen_edit.getText().toString();
		// Length is checked before blankness, so the nickname message appears first. For example,
		// "ab" passes, an 11-character name fails, and two spaces pass here but are rejected by
		// the blank check below.
		if (nuid.length() < 2 || nuid.length() > 10) {
			MessageErr("昵称需要在2-10位之间!!");
			return false;
		}
		int sexid = activity_regist_sex.getCheckedRadioButtonId();
		String bir = config_user_shengri_edit.getText().toString();
		String adr = config_user_jadr_edit.getText().toString();
		if (StringUtils.isBlank(nuid) || StringUtils.isBlank(bir) || StringUtils.isBlank(adr)) {
			MessageErr("修改内容不能为空");
			return false;
		}
		MUser tmp = new MUser();
		tmp.setUnid(nuid);
		// Any checked id other than the male button maps to 1. That includes -1, which the
		// RadioGroup returns when nothing is checked.
		tmp.setUmif(sexid == R.id.activity_regist_sexmale ? 0 : 1);
		tmp.setUbir(bir);
		tmp.setUadr(adr);
		// Only the four edited fields plus the object id are sent, so muser must already be
		// loaded, because its id identifies the record to the server.
		tmp.setObjid(muser.getObjid());
		savaJson task = new savaJson();
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(HttpState.UserEdit, task);
		Map<String, String> map =new HashMap<String, String>();
		map.put("json", tmp.toAllGson());
		// Returning true only means the request was started; the result arrives later in
		// savaJson.onMessage.
		sync.execute(map);
		return true;
	}
	
	@Override
	protected void InitData() {
		hander_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Activity_config_user.this.finish();
			}
		});
		config_user_baocun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_config_user.this.save();
			}
		});
		
		// The request map is empty, so the server has to identify the user from the session the
		// request carries.
		UserGet task = new UserGet();
		SyncServerSendRecvJson sync = new SyncServerSendRecvJson(HttpState.UserGet, task);
		Map<String, String> map =new HashMap<String, String>();
		sync.execute(map);
		
	}

	@Override
	protected void InitViews() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	
    public void doTakePhoto() {

        try {

            // Request code 3023 marks camera results; if no camera app can take the intent, an
            // error is shown and no result arrives.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 3023);

        } catch (ActivityNotFoundException e) {

            MessageErr("找不到相机");

        }

    }


    public void doPickPhotoFromGallery() {

        try {

            // Request code 3021 marks gallery results; any image MIME type is accepted.
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT,null);

            intent.setType("image/*");

            startActivityForResult(intent, 3021);

        } catch (ActivityNotFoundException e) {

            MessageTip("找不到文件");

        }

    }
	
    
    @Override

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // A cancelled or failed pick is ignored entirely, so the current avatar and fields stay as
        // they are.
        if (resultCode == RESULT_OK) {

            byte[] imageData = null;

            switch (requestCode) {

                case 3023: {

                    // Some camera apps return a file URI and others return only a small Bitmap
                    // under "data" in the extras; both cases are compressed to bytes.
                    final Uri uri = data.getData();

                    final Bundle extras = data.getExtras();

                    if (uri != null) {

                        try {

                            imageData = PhotoCompressUtils.compress(uri.getPath());

                        } catch (Exception e) {

                            Toast.makeText(getApplicationContext(), "图片的大小或格式可能有问题,请重新选择!",Toast.LENGTH_LONG).show();

                            e.printStackTrace();

                        }

                    } else if (extras != null) {

                        try {

                            Bitmap bitmap = (Bitmap) extras.get("data");

                            imageData = PhotoCompressUtils.compress(bitmap);

                        } catch (Exception e) {

                            e.printStackTrace();

                        }

                    }

                    // When compression fails or neither source is present, imageData stays null
                    // and nothing is uploaded.
                    if (imageData != null) {
						try {
							savaJson task = new savaJson();
							SyncServerSendRecvJson sync = new SyncServerSendRecvJson(HttpState.UserEdit, task);
							Map<String, String> map =new HashMap<String, String>();
							// The avatar is sent as a Base64 string under "file" through the same
							// UserEdit call that save() uses, so its reply also refreshes the
							// shared user.
							map.put("file", Base64.encodeBase64String(imageData));
							sync.execute(map);
						} catch (Exception e) {
							e.printStackTrace();
						}

                    }

                    break;

                }

                case 3021: {

                    Uri uri = data.getData();

                    if (uri != null) {

                        // The content URI is turned into a file path first, because the compressor
                        // works on paths.
                        String selectedImagePath = this.getPath(uri);
						try {

							imageData = PhotoCompressUtils.compress(selectedImagePath);
							// A null result from the compressor stops the upload without showing
							// any message.
							if(imageData == null) return;
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "图片的大小或格式可能有问题,请重新选择!",Toast.LENGTH_LONG).show();
							
							e.printStackTrace();
							return;
						}
                        try {
							savaJson task = new savaJson();
							SyncServerSendRecvJson sync = new SyncServerSendRecvJson(HttpState.UserEdit, task);
							Map<String, String> map =new HashMap<String, String>();
							map.put("file", Base64.encodeBase64String(imageData));
							sync.execute(map);
                        } catch (Exception e) {

                            e.printStackTrace();

                        }
                    }
                    break;
                }
               case 102:{
                   // After a verification screen returns OK, the user that screen left in
                   // AppManger is read back and shown.
                   muser = AppManger.instant.getMuser();
                   initMUser();
                	break;
                }
            
            }

        }

    }
	
	/**
	 * Looks up the file path in the "_data" column of the URI's first row. It assumes the query
	 * returns a cursor with at least one row.
	 */
	public String getPath(final Uri uri) {

        final String[] projection = {"_data"};

        Cursor cursor = null;

        cursor = managedQuery(uri, projection,null,null,null);

        int column_index = cursor.getColumnIndexOrThrow("_data");

        cursor.moveToFirst();

        return cursor.getString(column_index);

    }
    
	
    /**
     * Set from save()'s return value when the back dialog chooses save, so the screen finishes
     * only after the server confirms the change; a failed reply resets it.
     */
    private boolean closeAfterSave;
    /**
     * Handles replies to both profile saves and avatar uploads, and shows a progress dialog while
     * a request is in flight.
     */
    class savaJson implements HanderAction{
    	MyProgressDialog dg = new MyProgressDialog();
		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand) message;
			if(ssc == null){
				AppManger.instant.showToast("网络连接失败", Toast.LENGTH_LONG);
			}else{
				if(ssc.isIsrequest()){
					if(!StringUtils.isBlank(ssc.getValue())){
						// A successful reply carries the updated user as JSON. It replaces the
						// shared copy and the screen is redrawn from it, so fields the server
						// changed appear at once.
						AppManger.instant.setMuser(AppManger.gsontools.getGson().fromJson(ssc.getValue(), MUser.class)) ;
						MessageTip("修改成功");
						muser = AppManger.instant.getMuser();
						initMUser();
						if (closeAfterSave)
							finish();
					}
				}else {
					closeAfterSave = false;
					MessageTip("修改失败");
				}
				
			}
			
		}

		@Override
		public void onError(int errorCode) {
			Log.v(tag, "onError" + errorCode);

		}
		@Override
		public void onStart() {
			Log.v(tag, "onStart");
			dg.show(Activity_config_user.this, "请等待...正在为你请求数据...");
		}

		@Override
		public void onEnd() {
			Log.v(tag, "onEnd");
			dg.remove();
		}
	}
    
	class UserGet implements HanderAction {
		MyProgressDialog dg = new MyProgressDialog();
		@Override
		public void onMessage(Object message) {
			// A null reply shows a toast but still falls through, so the screen is drawn from
			// whatever user AppManger already holds.
			ServerSendCommand ssc = (ServerSendCommand) message;
			if(ssc == null){
				AppManger.instant.showToast("连接失败", Toast.LENGTH_LONG);
			}
			if(ssc != null && ssc.isIsrequest() && !StringUtils.isBlank(ssc.getValue())){
				// The reply is parsed with a different Gson than savaJson uses; a null parse keeps
				// the previously stored user.
				MUser user = AppManger.gsontools.getNoExportGson().fromJson(ssc.getValue(), MUser.class);
				if(user != null)
					AppManger.instant.setMuser(user);
			}
			muser = AppManger.instant.getMuser();
			initMUser();
		}

		@Override
		public void onError(int errorCode) {
			// Transport errors show their code, then a general message, and then close the screen,
			// because no profile could be loaded.
			switch (errorCode) {
				case 101:
					MessageErr("101 ");
				break;
				case 102:
					MessageErr("102 ");
				break;
				default:
					MessageErr("103");
				break;
			}
			MessageErr("获取数据失败");
			finish();
		}

		@Override
		public void onStart() {
			Log.v(tag, "onStart");
			dg.show(Activity_config_user.this, "请等待...正在请求数据...");
		}

		@Override
		public void onEnd() {
			Log.v(tag, "onEnd");
			dg.remove();
		}
	}
    
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is intercepted to ask whether to save; returning true below stops the default
		// close.
		case KeyEvent.KEYCODE_BACK: {
			new AlertDialog.Builder(Activity_config_user.this)
					.setTitle("提示")
					.setMessage("是否保存修改?")
					.setNegativeButton("放弃",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Activity_config_user.this.finish();
								}
							}).setPositiveButton("保存",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									// The screen closes once the save is answered; a field that
									// fails its check keeps it open with the edits.
									closeAfterSave = Activity_config_user.this.save();
								}
							}).show();
			return true;
		}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}


}
