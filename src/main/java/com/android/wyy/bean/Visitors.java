/*
 * Models one visit record as public fields: an id plus nested UserInfo and Visitor objects with no
 * behaviour.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class Visitors implements Serializable {

	public int visitId;

	public UserInfo userInfo;

	public Visitor visitor;

	public  static class UserInfo{
		public String uploadId;

		public String nickName;

		public String userType;

		public String status;

		public int userId;

		public String visitPath;



	}

	public  static class Visitor{

		public int vistId;

		public Long respondent;

		public int visitorUserId;

		public String visitTimesTamp;

		public String tradeName;

		public String tradeCode;

		public String tradeImage;

		/**
		 * Boxed Integer, so it may be null, unlike the int ids around it.
		 */
		public Integer visitType;


	}

}
