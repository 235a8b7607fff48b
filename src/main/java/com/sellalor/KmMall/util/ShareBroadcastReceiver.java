/*
 * On any broadcast, opens a grid bottom sheet built from the share menu over the activity stored
 * at construction. It then shares the stored content through the channel the user taps. The click
 * listener maps the tapped item to a share type, first checking that the target app is installed
 * for every channel but Weibo. shareVideo then dismisses the sheet and hands the content to the
 * matching share manager. The sheet and the chosen type live in fields between these steps.
 */
package com.sellalor.KmMall.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cocosw.bottomsheet.BottomSheet;
import com.sellalor.KmMall.R;
import com.third.model.ShareContent;
import com.third.qq.QQShareManager;
import com.third.sina.SinaShareManager;
import com.third.weichat.WeiChatShareManager;

import java.util.ArrayList;

/**
 * Shows a share sheet when a broadcast arrives, over the activity given to the constructor.
 */
public class ShareBroadcastReceiver extends BroadcastReceiver {
	private static final int SHARE_TYPE_WEIBO = 0;
	private static final int SHARE_TYPE_QQ = 1;
	private static final int SHARE_TYPE_QQ_ZONE = 2;
	private static final int SHARE_TYPE_WEIXIN = 3;
	private static final int SHARE_TYPE_WEIXIN_CIRCLE = 4;
	/**
	 * Starts at 0, the Weibo type, and keeps the last chosen value between taps.
	 */
	private int mShareType;
	private Activity mContext;
	private BottomSheet mBottomSheet;
	private ShareContent shareContent;

	/**
	 * Leaves the activity and content null; onReceive needs the two-argument constructor.
	 */
	public ShareBroadcastReceiver() {
	}

	public ShareBroadcastReceiver(ShareContent shareContent, Activity context) {
		super();
		this.shareContent = shareContent;
		this.mContext = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Uses the activity from the constructor rather than the broadcast context, since the
		// sheet needs an activity.
		showBottomSheet(mContext);
	}

	private void showBottomSheet(final Activity activity) {

		mBottomSheet = new BottomSheet.Builder(activity).grid()
				.sheet(R.menu.share)
				.listener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// i is the tapped menu item id. A missing app shows a toast and returns
						// before any share, and an id matching no case leaves mShareType as it was
						// and still shares.
						switch (i) {
						case R.id.menu_share_weibo:
							mShareType = SHARE_TYPE_WEIBO;
							break;
						case R.id.menu_share_qq:
							if (!isAppInstalled(activity,
									"com.tencent.mobileqq")) {
								ToastUtil.showToast("qq未安装！");
								return;
							}
							mShareType = SHARE_TYPE_QQ;
							break;
						case R.id.menu_share_qq_zpne:
							if (!isAppInstalled(activity,
									"com.tencent.mobileqq")) {
								ToastUtil.showToast("qq未安装！");
								return;
							}
							mShareType = SHARE_TYPE_QQ_ZONE;
							break;
						case R.id.menu_share_weixin:
							if (!isAppInstalled(activity, "com.tencent.mm")) {
								ToastUtil.showToast("微信未安装！");
								return;
							}
							mShareType = SHARE_TYPE_WEIXIN;
							break;
						case R.id.menu_share_weixin_circle:
							if (!isAppInstalled(activity, "com.tencent.mm")) {
								ToastUtil.showToast("微信未安装！");
								return;
							}
							mShareType = SHARE_TYPE_WEIXIN_CIRCLE;
							break;
						}
						shareVideo(shareContent);

					}
				}).build();

		mBottomSheet.show();
	}

	/**
	 * Asks PackageManager for the package; NameNotFoundException means it is not installed.
	 */
	private boolean isAppInstalled(Context context, String uri) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * 分享
	 * 
	 * @param sharePic
	 */
	private void shareVideo(ShareContent sharePic) {
		// share to others by types
		mBottomSheet.dismiss();
		switch (mShareType) {
		case SHARE_TYPE_QQ:
		    new QQShareManager(mContext).share(sharePic, 2);
			break;
		case SHARE_TYPE_QQ_ZONE:
		    //设置图片
		    ArrayList<String> imageUrls = new ArrayList<>();
		    sharePic.setImageUrls(imageUrls);
			QQShareManager qqZoneShareManager = new QQShareManager(mContext);
            qqZoneShareManager.share(sharePic, 1);
			break;
		case SHARE_TYPE_WEIBO:
            SinaShareManager sinaShareManager = new SinaShareManager(mContext);
            sinaShareManager.share(sharePic, 3);
			break;
		case SHARE_TYPE_WEIXIN:
			WeiChatShareManager weiChatShareManager = new WeiChatShareManager(mContext);
			weiChatShareManager.share(sharePic, 0, 3);
			break;
		case SHARE_TYPE_WEIXIN_CIRCLE:
			WeiChatShareManager wechatCircleShareManager = new WeiChatShareManager(mContext);
			wechatCircleShareManager.share(sharePic, 1, 3);
			break;
		}
	}

}
