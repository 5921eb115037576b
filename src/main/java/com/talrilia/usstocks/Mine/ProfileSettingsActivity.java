/*
 * Shows and edits the signed-in user's profile. On each resume, unless an avatar was just picked,
 * it sends the stored token to the server and fills the nickname, avatar, gender, phone and
 * certification labels from the reply. Tapping a row opens a bottom dialog that offers either a
 * camera or gallery source for a new avatar, or a male/female choice. A picked image is scaled to
 * 500x500, rotated when the camera photo carries EXIF rotation, PNG-compressed, Base64-encoded and
 * posted. A gender choice is sent as a code. The phone and certification rows open other
 * activities. The fields dlg, sex, avatarImage and starts carry state between the click handler,
 * the picker result and the network callbacks.
 */
package com.talrilia.usstocks.Mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrilia.usstocks.R;
import com.talrilia.usstocks.Util.CommonUtils;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Util.ToastUtil;
import com.talrilia.usstocks.View.SFProgrssDialog;
import com.talrilia.usstocks.Vo.InfoVo;
import com.talrilia.usstocks.Vo.UpdataVo;
import com.talrilia.usstocks.Volle.Log;
import com.talrilia.usstocks.Volle.VolleyHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSettingsActivity extends Activity  implements View.OnClickListener{

	/**
	 * Holds the upload response after it is re-decoded as UTF-8; it is written and parsed within
	 * the same success callback.
	 */
	private String m_strRespose;
	private ImageView af_market_tv_edit;
	private RelativeLayout update_image;
	private RelativeLayout relat_sex;
	private RelativeLayout relat_number;
	private RelativeLayout relat_renzhen;
	private CommonUtils commonUtils;
	private ImageLoader imageLoader;
	
	private ImageView imageView1;
	private TextView text_sex;
	private TextView text_number;
	private TextView text_renzhen;
	private TextView textView1;
	private DisplayImageOptions options;

	private TextView Photograph; // 拍照修改
	private TextView Choose_from_the_album; // 相册选择图片
	private TextView Cancel;
	/**
	 * Holds whichever bottom dialog was opened last, either avatar source or gender. Every button
	 * inside those dialogs dismisses it through this field.
	 */
	private AlertDialog dlg;
	private SFProgrssDialog m_customProgrssDialog;
	/**
	 * Base64 text of the compressed avatar, set just before SetAvatar sends it as the "pic"
	 * parameter.
	 */
	private String avatarImage;
	private Bitmap bitmap;
	/**
	 * Despite its name, this field holds the camera picture, while the bitmap field holds the
	 * gallery picture.
	 */
	private Bitmap bitmap_from_the_album;
	/**
	 * onActivityResult tells the two pickers apart by these request codes: 1 for the camera and 0
	 * (IMAGE_CODE) for the gallery.
	 */
	private static final int GET_IMAGE_VIA_CAMERA = 1; // 拍照修改回调
	/**
	 * The camera writes to external storage under meigu/meigu_image, and onActivityResult rebuilds
	 * the same path to read that file and its EXIF data.
	 */
	private static final String localTempImgDir = "meigu"; // SD卡图片地址
	private static final String localTempImageFileName = "meigu_image"; // 图片名称
	private static final int IMAGE_CODE = 0; // 相册选择图片回调
	private final static String IMAGE_TYPE = "image/*";
	/**
	 * Screen width in pixels, read in onResume and given to both bottom dialogs so they span the
	 * whole screen.
	 */
	private int width;
	/**
	 * Set to 3 once a picked image has been shown and sent. Nothing here resets it, so onResume
	 * stops reloading the profile after that.
	 */
	private int starts;
	/**
	 * Gender code sent by getmInfoSex: 1 for male and 2 for female, the same codes getmInfo reads
	 * back; 0 means unset.
	 */
	private int sex = 0;
	private TextView boy;
	private TextView gril;
	/**
	 * Decoded reply body, shared by the getmInfo and getmInfoSex callbacks.
	 */
	private String requese; // 获取
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.profile_settings);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		// A new progress dialog is made on every resume and passed to every request this screen
		// sends.
		m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		// onActivityResult runs before onResume. Setting starts to 3 there keeps this fetch from
		// replacing the new preview with the old avatar.
		if (starts != 3) {
			getmInfo();
		}
	}

	private void initView() {
		af_market_tv_edit = (ImageView) findViewById(R.id.af_market_tv_edit);
		af_market_tv_edit.setOnClickListener(this);
		update_image = (RelativeLayout) findViewById(R.id.update_image);
		update_image.setOnClickListener(this);
		relat_sex = (RelativeLayout) findViewById(R.id.relat_sex);
		relat_sex.setOnClickListener(this);
		relat_number= (RelativeLayout) findViewById(R.id.relat_number);
		relat_number.setOnClickListener(this);
		relat_renzhen= (RelativeLayout) findViewById(R.id.relat_renzhen);
		relat_renzhen.setOnClickListener(this);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		text_sex= (TextView) findViewById(R.id.text_sex);
		text_number= (TextView) findViewById(R.id.text_number);
		text_renzhen = (TextView) findViewById(R.id.text_renzhen);
		textView1= (TextView) findViewById(R.id.textView1);
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
			    ProfileSettingsActivity.this).build();
		// Initialize ImageLoader with configuration
		ImageLoader.getInstance().init(config);
		// cacheInMemory is called twice, and the later true wins. Power-of-two sampling and
		// RGB_565 cut decode memory, and each image shows one second after the request.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false)
				.delayBeforeLoading(1000)
				.cacheInMemory(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0))
				.cacheInMemory(true).cacheOnDisc(true)
				.handler(new Handler())
				.build();
		imageLoader = ImageLoader.getInstance();

	}
	@Override
	public void onClick(View view) {
		
		// The Photograph, album, Cancel, boy and gril views exist only inside a dialog opened by
		// update_image or relat_sex, so dlg is already set when their cases run.
		switch (view.getId()) {
		// 拍照
		case R.id.Photograph:
			// SD卡是否可用
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				try {
					// 指定结果保存路径
					File localTempDir = new File(Environment
							.getExternalStorageDirectory()
							+ "/" + localTempImgDir);

					if (!localTempDir.exists()) {
						localTempDir.mkdirs();
					}
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// 定义此次相机保存时的文件
					File file = new File(localTempDir,
							localTempImageFileName);
					Uri u = Uri.fromFile(file);
					intent.putExtra("orientation", 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					// The photo goes to the fixed file, not into the result intent, so
					// onActivityResult reads it back from disk.
					startActivityForResult(intent, GET_IMAGE_VIA_CAMERA);

				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
			}
			dlg.dismiss();
			break;
		// 相册选择图片
		case R.id.Choose_from_the_album:
			Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
			getAlbum.setType(IMAGE_TYPE);
			startActivityForResult(getAlbum, IMAGE_CODE);
			dlg.dismiss();
			break;
		// 取消按钮
		case R.id.Cancel:
			dlg.dismiss();
			break;
		// 性别选择 男
		case R.id.boy:
			text_sex.setText("男");
			// sex must be set before getmInfoSex, which reads the field. The label changes at
			// once, before the server answers.
			sex=1;
			getmInfoSex();
			dlg.dismiss();
			break;
		// 性别选择 女
		case R.id.gril:
			text_sex.setText("女");
			sex=2;
			getmInfoSex();
			dlg.dismiss();
			break;
		// 返回
		case R.id.af_market_tv_edit:
			finish();
			break;
		case R.id.update_image:
			// Each tap builds a new dialog. Width and gravity are set on its window after show,
			// and the buttons are found in the dialog window because they live in the custom
			// layout.
			dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window = dlg.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = width;
			dlg.getWindow().setAttributes(lp);
			window.setContentView(R.layout.aldog_info);

			window.setGravity(Gravity.BOTTOM);

			Photograph = (TextView) window.findViewById(R.id.Photograph);
			Photograph.setOnClickListener(this);

			Choose_from_the_album = (TextView) window
					.findViewById(R.id.Choose_from_the_album);
			Choose_from_the_album.setOnClickListener(this);

			Cancel = (TextView) window.findViewById(R.id.Cancel);
			Cancel.setOnClickListener(this);
			break;
		case R.id.relat_sex:
			dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window_sex = dlg.getWindow();
			WindowManager.LayoutParams lps = window_sex.getAttributes();
			lps.width = width;
			dlg.getWindow().setAttributes(lps);
			window_sex.setContentView(R.layout.aldog_info_sex);

			window_sex.setGravity(Gravity.BOTTOM);

			boy = (TextView) window_sex.findViewById(R.id.boy);
			boy.setOnClickListener(this);

			gril = (TextView) window_sex.findViewById(R.id.gril);
			gril.setOnClickListener(this);

			Cancel = (TextView) window_sex.findViewById(R.id.Cancel);
			Cancel.setOnClickListener(this);
			break;
		
		case R.id.relat_number:
			// The label text picks the screen: getmInfo writes "未绑定" when no mobile number is
			// stored, and any other text is passed on as the current number.
			if(text_number.getText().toString().equals("未绑定")){
				Intent intent = new Intent();
				intent.setClass(this,BoundPhoneNumberActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(this,ChangePhoneNumberActivity.class);
				intent.putExtra("phone", text_number.getText().toString());
				startActivity(intent);
			}
			break;
			
		case R.id.relat_renzhen:
					Intent intent_relat_renzhen = new Intent();
					intent_relat_renzhen.setClass(this,ApplyForcertification.class);
					startActivity(intent_relat_renzhen);
			break;

		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// -1 is RESULT_OK; a cancelled picker changes nothing.
		if (resultCode == -1) {
			ContentResolver resolver = getContentResolver();
			// 相册
			if (requestCode == IMAGE_CODE) {
				Uri originalUri = data.getData(); // 获得图片的uri
				try {
					// 获得图片
					bitmap = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					/**
					 * new ByteArrayOutputStream(); 创建字节输出流对象
					 * ByteArrayOutputStream baos = new ByteArrayOutputStream() ;
					 * 字节数据输出流 把位图的压缩信息写入到字节数组输出流中 这里表示把bitmap对象中的内容输出到baos中
					 **/
					ByteArrayOutputStream bStream = new ByteArrayOutputStream();

					// Scaling first caps the upload at 500x500 pixels whatever the source size.
					bitmap = resize(bitmap, 500, 500);
					
					bitmap.compress(Bitmap.CompressFormat.PNG, 30, bStream);/**
					 * 第一个参数为图片的压缩方式，第二个参数为图片的质量，
					 * 第三个参数为一个字节数据输出流 把数据输出到这个字节流中 这里表示把bitmap中的数据输出到
					 * bStream中
					 **/
					avatarImage = Base64.encodeToString(bStream.toByteArray(),
							Base64.DEFAULT);
					/**
					 * baos.toByteArray()为 把数据输出流baos中的数据写到字节数组中
					 * 
					 **/
					imageView1.setImageBitmap(bitmap);
					// Only marks the change and then uploads; on a read failure both steps are
					// skipped.
					starts = 3;
					SetAvatar();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (requestCode == GET_IMAGE_VIA_CAMERA) {
				File f = new File(
						Environment.getExternalStorageDirectory() + "/"
								+ localTempImgDir + "/"
								+ localTempImageFileName);
				try {
					// The camera file is copied into the media store, and the bitmap is loaded
					// from the content Uri that comes back.
					Uri u = Uri.parse(MediaStore.Images.Media.insertImage(
							resolver, f.getAbsolutePath(), null, null));

					/**
					 * 获取图片的Bitmap对象 既然已经获取到图片的uri这里在通过MediaStore获取Bitmap就显得很容易了
					 **/

					try {
						bitmap_from_the_album = MediaStore.Images.Media
								.getBitmap(resolver, u);
					} catch (IOException e) {
						e.printStackTrace();
						// If the bitmap cannot be read, the method returns early with no preview
						// and no upload.
						return;
					}

					// EXIF data is read from the original file, because the re-encoded bitmap does
					// not carry the camera's orientation.
					int degree = readPictureDegree(f.getAbsolutePath());
					
					ByteArrayOutputStream bStream = new ByteArrayOutputStream();
					// Resize first, then rotate. A 90-degree turn of the 500x500 result is still
					// 500x500.
					bitmap_from_the_album = resize(bitmap_from_the_album, 500,
							500);
					bitmap_from_the_album = rotaingImageView(degree,
							bitmap_from_the_album);
					bitmap_from_the_album.compress(Bitmap.CompressFormat.PNG, 30,
							bStream);
					avatarImage = Base64.encodeToString(
							bStream.toByteArray(), Base64.DEFAULT);
					imageView1.setImageBitmap(bitmap_from_the_album);
					starts = 3;
					SetAvatar();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 调整大小

		/**
		 * bm 就是你获取的位图对象 0，0，width, height 就是截图范围，这里表示，从位图的0，0开始截取，截
		 * 一个宽高与原位图一样的图片片
		 * 
		 * @param bm
		 *            位图
		 * @param w
		 *            希望返回图片的宽
		 * @param h
		 *            希望返回图片的高
		 * @return 返回指定大小图片
		 */
		public static Bitmap resize(Bitmap bm, int w, int h) {
			// Each axis is scaled on its own, so the aspect ratio is not kept. For example,
			// 1000x2000 gives factors 0.5 and 0.25 and comes out as 500x500.
			Bitmap BitmapOrg = bm;
			int width = BitmapOrg.getWidth();
			int height = BitmapOrg.getHeight();
			int newWidth = w;
			int newHeight = h;
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
					height, matrix, true);
			return resizedBitmap;
		}

		/**
		 * Maps the EXIF orientation to clockwise degrees: 90, 180 or 270. A normal or flipped tag,
		 * a missing tag or an IOException all give 0.
		 */
		public static int readPictureDegree(String path) {
			int degree = 0;
			try {
				ExifInterface exifInterface = new ExifInterface(path);
				int orientation = exifInterface.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return degree;
		}

		/*
		 * 旋转图片
		 * 
		 * @param angle
		 * 
		 * @param bitmap
		 * 
		 * @return Bitmap
		 */
		public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
			// 旋转图片 动作
			Matrix matrix = new Matrix();

			// createBitmap with filtering applies the rotation. An angle of 0 leaves the content
			// unrotated.
			matrix.postRotate(angle);
			System.out.println("angle2=" + angle);
			// 创建新的图片
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			return resizedBitmap;
		}

		// 上传头像
		private void SetAvatar() {
			// Sends the token and the Base64 avatar as POST parameters. avatarImage must already
			// be set.
			Map<String, String> params = new HashMap<String, String>();
			String token = ConfigOptions.getInstance().getToken(this);
			params.put("token", token);
			params.put("pic", avatarImage);
			VolleyHttpClient
					.getInstance(this)
					.post(
							"https://www.app-server.example//?_usstocks=ajax&action=portrait",
							params,
							m_customProgrssDialog,
							new Response.Listener<String>() {

								@Override
								public void onResponse(String res) {
									try {
										// Turns the body back into ISO-8859-1 bytes and reads them
										// as UTF-8, which restores Chinese text from a reply that
										// was decoded as Latin-1.
										m_strRespose = new String(res
												.getBytes("iso-8859-1"), "utf-8");

										Log.i("picture=--------------",
												m_strRespose);

									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();

									}
									try {
										JSONObject jsonObject = new JSONObject(
												m_strRespose);
										// Success is judged only by the "rs" key being present.
										// Its value is ignored, and a missing key or malformed
										// JSON throws into the failure toast.
										jsonObject.getString("rs");

										if (bitmap != null) {
											bitmap.isRecycled();
										}
										if (bitmap_from_the_album != null) {
											bitmap_from_the_album.isRecycled();
										}

										ToastUtil.showSortToast(
												ProfileSettingsActivity.this, "上传头像成功");
									} catch (JSONException e) {
										ToastUtil.showSortToast(
												ProfileSettingsActivity.this, "上传头像失败");
										e.printStackTrace();
									}

								}

							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									ToastUtil
											.showLongToast(
													ProfileSettingsActivity.this,
													error.getMessage());
									// The error message comes from Volley and may be null.
									m_customProgrssDialog.dlgs_dimss();
								}
							});
		}
		
		//获取信息
		public void getmInfo() {

			// Loads the profile with the stored token. Labels change only when errorCode is 0;
			// other codes leave the screen as it was.
			Map<String, String> params = new HashMap<String, String>();
			String token = ConfigOptions.getInstance().getToken(this);
			params.put("token", token);
			VolleyHttpClient
					.getInstance(this)
					.getJsons(
							"https://www.app-server.example/?_usstocks=ajax&action=personal_data&",
							params,
							m_customProgrssDialog,
							new Response.Listener<String>() {

								@Override
								public void onResponse(String res) {
									try {
										requese = new String(res.getBytes("iso-8859-1"),
												"utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									InfoVo question = com.alibaba.fastjson.JSONObject.parseObject(requese,
											InfoVo.class);

									if (question.getErrorCode() == 0) {
										textView1.setText(question.getRs().getNickname()); //获取姓名
										// An empty or null avatar leaves the current image in
										// place. Otherwise the string is handed to the ImageLoader
										// with the shared options.
										if (!StringUtils.isEmpty(question.getRs().getAvatar())) {
											if (question.getRs().getAvatar().indexOf("http") != -1) {
												imageLoader.displayImage(question.getRs()
														.getAvatar(), imageView1,
														options);
											} else {
												imageLoader.displayImage(""
														+ question.getRs().getAvatar(),
														imageView1, options);
											}
										}
										//获取性别
										if (question.getRs().getGender() == 0) {
											// Gender codes 0, 1 and 2 map to unset, male and
											// female. Any other code leaves the label unchanged.
											text_sex.setText("未设置");
										} else if (question.getRs().getGender() == 1) {
											text_sex.setText("男");
										} else if (question.getRs().getGender() == 2) {
											text_sex.setText("女");
										}
										//获取手机号
										if(StringUtils.isEmpty(question.getRs().getMobile())){
											// The relat_number click compares against this exact
											// text.
											text_number.setText("未绑定");
										}else{
											text_number.setText(question.getRs().getMobile());
										}
										//获取是否认证  显示
										if(question.getRs().getStatus() == 1){
											// Only status 1 shows as not certified. Every other
											// value shows as certified.
											text_renzhen.setText("未认证");
										}else{
											text_renzhen.setText("已认证");
										}
									}

								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									ToastUtil.showLongToast(
											ProfileSettingsActivity.this,
											error.getMessage());
									m_customProgrssDialog.dlgs_dimss();
								}
							});

		}
		
		public void getmInfoSex() {

			// Sends type=gender with the current sex code as value. The label was already changed
			// in onClick, so a failure toast is the only sign it did not stick.
			Map<String, String> params = new HashMap<String, String>();
			String token = ConfigOptions.getInstance().getToken(this);
			params.put("token", token);
			params.put("type", "gender");
			params.put("value", String.valueOf(sex));
			
			VolleyHttpClient
					.getInstance(this)
					.getJsons(
							"https://www.app-server.example/?_usstocks=ajax&action=mobile_gender&",
							params,
							m_customProgrssDialog,
							new Response.Listener<String>() {

								@Override
								public void onResponse(String res) {
									try {
										requese = new String(res.getBytes("iso-8859-1"),
												"utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									UpdataVo question = com.alibaba.fastjson.JSONObject.parseObject(requese,
											UpdataVo.class);

									// An errorCode of 0 means success and anything else means
									// failure. A reply that fastjson cannot map never reaches this
									// check.
									if (question.getErrorCode() == 0) {
										ToastUtil.showSortToast(
												ProfileSettingsActivity.this, "修改成功");
									}else{
										ToastUtil.showSortToast(
												ProfileSettingsActivity.this, "修改失败");
									}

								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									ToastUtil.showLongToast(
											ProfileSettingsActivity.this,
											error.getMessage());
									m_customProgrssDialog.dlgs_dimss();
								}
							});

		}

		
		
}
