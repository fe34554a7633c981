/*
 * Each constant names one server call. getValue returns the constant's name, and getFileType says
 * whether the reply is JSON or a picture file saved under FileType.getSavePath().
 */
package org.landelin.dabianche.tools;

import org.landelin.dabianche.widget.AppManger;

/**
 * Server calls: the constant's name is the path before ".do".
 */
public enum HttpState {
	UserLogin, UserReg, UserGet, UserEdit, UserRePw, FindMyPw, SystemHuiyuanReg, UserWebEditRenZhen, AuthEmailSend,
	ChangeYhk, PCarGetMy, PCarAddOrEdit, PCarAddOrEditKuaisu, SearchPCar, PCarGetMyTask, PCarPostLocationGet,
	PCarActionQuxiao, TousuPcar, PCarSelectHi, PCarSelectHiQuxiao, PCarSelectHiTousu, PCarPingJia, GetMyXFxianjin,
	GetMyXFtanbi, GetMyXFjifen, GetMyPingJia, getMyZhanneixin, GetMyzhanneixincount, SendLocalMessage, PostGetMessage,
	TixianTanbi, TixianXianjin, AlipayExec, DownUphPhoto(FileType.IMG), DownUserPhoto(FileType.IMG);

	public enum FileType {
		JSON, IMG;

		public String getSavePath() {
			// Every file type uses the same img folder in the app's cache dir; ImageDownloader
			// decodes the file at this path plus the id.
			return AppManger.instant.getCacheDir().getPath() + "/img/";
		}
	}

	private final FileType fileType;

	/**
	 * A constant declared without an argument is a JSON call.
	 */
	HttpState() {
		this(FileType.JSON);
	}

	HttpState(FileType fileType) {
		this.fileType = fileType;
	}

	public String getValue() {
		return name();
	}

	public FileType getFileType() {
		return fileType;
	}
}
