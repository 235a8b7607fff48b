/*
 * Shows a spinning black spinner in an ImageView while a captcha image is fetched with Glide, then
 * swaps in the image or an error picture. Both methods run in the same order. They set the spinner
 * and make the view unclickable, start a rotation, build the URL from the device id and the
 * current time, and then load. The Glide listener stops the rotation and re-enables clicks on both
 * success and failure. loadImgCodeByAttrAnim rotates the view's rotation property with an
 * ObjectAnimator. loadImgCode plays a view animation and also shows a toast on failure.
 */
package com.sellalor.KmMall.util;

import android.animation.ObjectAnimator;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.app.DataDictionary;
import com.sellalor.KmMall.util.log.KLog;

public class LoadImgCodeUtil {

	/**
	 * 加载图形验证码
	 */

	public static void loadImgCodeByAttrAnim(Fragment fragment, final ImageView imgCode) {
		// The spinner is decoded and tinted black on each call and set straight away, so it shows
		// before Glide starts.
		Drawable ending = new BitmapDrawable(BitmapFactory.decodeResource(
				fragment.getResources(), R.drawable.spinner_0));
		DrawableCompat.setTint(ending, Color.BLACK);
		imgCode.setImageDrawable(ending);
		// The view ignores taps while the request runs; the listener callbacks below turn clicks
		// back on.
		imgCode.setClickable(false);

		// The pivot is set after the next layout pass via post, because measured width and height
		// are 0 before layout; e.g. a 120x40 view spins about (60, 20).
		imgCode.post(new Runnable() {
			@Override
			public void run() {
				imgCode.setPivotX(imgCode.getMeasuredWidth() / 2);
				imgCode.setPivotY(imgCode.getMeasuredHeight() / 2);
			}
		});
		// Turns 0 to 360 degrees once a second, restarting forever at constant speed; only the
		// listener's cancel stops it.
		final ObjectAnimator mRotateAnim = ObjectAnimator
				.ofFloat(imgCode, "rotation", 0f, 360f);
		mRotateAnim.setRepeatCount(Animation.INFINITE);
		mRotateAnim.setRepeatMode(ObjectAnimator.RESTART);
		mRotateAnim.setDuration(1000);
		mRotateAnim.setInterpolator(new LinearInterpolator());
		mRotateAnim.start();

		String deviceId = DataDictionary.getDeviceId();
		// The millisecond timestamp makes every URL different, so Glide, which caches by the URL
		// string, fetches a new image on each call.
		String time = String.valueOf(System.currentTimeMillis());
		KLog.i("deviceId------------" + deviceId + "-----time=" + time);
		// Drops the base URL's last four characters, its trailing app/ segment; the next line then
		// appends a path that starts with app/ again.
		String IMG_CODE_URL = "http://app.shop.example/app/"
				.substring(
						0,
						"http://app.shop.example/app/"
								.length()
								- 4);
		IMG_CODE_URL += "app/interface/authImage.action?deviceId=" + deviceId + "&t=" + time;
		KLog.d(IMG_CODE_URL);
		Glide.with(fragment)
				.load(IMG_CODE_URL)
				.error(R.mipmap.load_img_code_error)
				.listener(new RequestListener<String, GlideDrawable>() {

					@Override
					public boolean onException(Exception e, String model,
											   Target<GlideDrawable> target, boolean isFirstResource) {
						mRotateAnim.cancel();
						imgCode.setClickable(true);
						// Rotation is reset to 0 so the error picture isn't left at whatever angle
						// the animator had reached.
						imgCode.setRotation(0);
						// Returning false lets Glide go on to put the error drawable into the
						// view.
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource,
												   String model, Target<GlideDrawable> target,
												   boolean isFromMemoryCache, boolean isFirstResource) {
						imgCode.setClickable(true);
						imgCode.setRotation(0);
						mRotateAnim.cancel();
						return false;
					}
				}).into(imgCode);
	}

	public static void loadImgCode(final Fragment fragment, final ImageView imgCode) {
		KLog.d();
		// Plays a rotation loaded from resources with a linear interpolator for even speed;
		// clearAnimation in the callbacks stops it.
		Animation operatingAnim = AnimationUtils.loadAnimation(fragment.getActivity(),
				R.anim.rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		imgCode.startAnimation(operatingAnim);
		Drawable ending = new BitmapDrawable(BitmapFactory.decodeResource(
				fragment.getResources(), R.drawable.spinner_0));
		DrawableCompat.setTint(ending, Color.BLACK);

		imgCode.setImageDrawable(ending);
		imgCode.setClickable(false);

		// 动态根据认证码请求图形验证码
		String deviceId = DataDictionary.getDeviceId();
		String time = String.valueOf(System.currentTimeMillis());
		KLog.i("deviceId------------" + deviceId + "-----time=" + time);
		String IMG_CODE_URL = "http://app.shop.example/app/"
				.substring(
						0,
						"http://app.shop.example/app/"
								.length()
								- 4);
		IMG_CODE_URL += "app/interface/authImage.action?deviceId=" + deviceId + "&t=" + time;
		KLog.d(IMG_CODE_URL);
		imgCode.setBackgroundColor(fragment.getActivity().getResources().getColor(
				android.R.color.transparent));
		// The spinner is also the placeholder, so it stays in the view until the image or the
		// error drawable replaces it.
		Glide.with(fragment).load(IMG_CODE_URL)
				.placeholder(ending)
				.error(R.mipmap.load_img_code_error)
				.listener(new RequestListener<String, GlideDrawable>() {

					@Override
					public boolean onException(Exception e, String model,
											   Target<GlideDrawable> target, boolean isFirstResource) {
						KLog.d();
						imgCode.setClickable(true);
						imgCode.clearAnimation();
						// Tells the user the request failed and that a tap retries; the line above
						// made the view clickable again.
						ToastUtil.showToast("验证码网络请求失败,点击重新请求");
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource,
												   String model, Target<GlideDrawable> target,
												   boolean isFromMemoryCache, boolean isFirstResource) {
						KLog.d();
						imgCode.setBackgroundColor(fragment.getActivity().getResources()
								.getColor(android.R.color.transparent));
						imgCode.clearAnimation();
						imgCode.setClickable(true);
						imgCode.setRotation(0);
						return false;
					}
				}).into(imgCode);
	}
}
