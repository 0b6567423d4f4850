/*
 * Serializable technician home-page payload: rating and count fields, the introduction, follow and
 * relation flags, lists of discounts, shows and catalog items, the store address, the technician's
 * profile, one review and a working-hours window. Several nested classes reuse names found in
 * other beans (SecondCatlog, ReviewUser, UserLogin) but declare their own field sets.
 */
package com.android.wyy.bean;

import java.io.Serializable;
import java.util.List;

public class JsHomePageBean implements Serializable {

	public int star;
	public int reviewCount;
	public String introduction;
	public int serveCount;
	public int avgPrice;
	public String techPraised;
	public String follow;
	public boolean relation;
	public List<Preferentials> preferentials;
	public List<Shows> shows;
	public int showCount;
	public List<SecondCatlog> secondCatlog;
	public TechAdress techAdress;
	public boolean yue;
	public TechInfo techInfo;
	public ReviewUser reviewUser;
	/**
	 * The field is spelled techWorktime with a lower-case t, while its type is TechWorkTime; code
	 * that names the field must use the lower-case spelling.
	 */
	public TechWorkTime techWorktime;
	public String orderSite;
	public int favorableRate;
	public int techPraiseCount;
	public String reId;

	public static class Preferentials {

		public int ferentialId;
		public FerentialNew ferentialNew;
		public SecondCatlog secondCatlog;

		public static class FerentialNew {

			public String endData;
			public float disCountRate;
			public String disCountDay;
			public String beginTime;
			public String beginDate;
			public String endTime;
			public String userType;
			public int disCount;
			public int preferentialId;
		}

		public static class SecondCatlog {

			public int secondCatalogId;
		}
	}

	public static class Shows {

		public int imageShowId;
		public String imgPath;
		public String createTimestamp;
	}

	/**
	 * Inside JsHomePageBean the simple name SecondCatlog means this class, but inside
	 * Preferentials it is shadowed by Preferentials.SecondCatlog, which holds only an id.
	 */
	public static class SecondCatlog {

		public int secondCatalogId;
		public String catalogName;
		public String tradeCode;
		public int topCatalogId;
		public int issue;
		/**
		 * maxPrice and minPrice are ints that bound the price range of the catalog item.
		 */
		public int maxPrice;
		public int minPrice;
		public String createTimeStamp;
	}

	public static class TechAdress {

		public int storeId;
		public String storeAdress;
		public String siteStoreFeature;
		public String storeName;
		public String cbdName;
	}

	public static class TechInfo {

		public int userId;
		public String userLogo;
		public String webName;
		public String nickName;
		public String tradeImage;
		public String mp;
		public String userType;
		public String tradeName;
		public String signature;
		public String sex;
		public String checkStatus;
		public String useclient;
		public String token;
	}

	public static class ReviewUser {

		public int orderId;
		/**
		 * The ReviewUser1 field is also named reviewUser, so the review text is reached as
		 * reviewUser.reviewUser.reviewContent.
		 */
		public ReviewUser1 reviewUser;
		public UserLogin userLogin;

		public static class ReviewUser1 {

			public int orderId;
			public int userId;
			public String techUserId;
			public String userTimesTamp;
			public String visitpath;
			public int siteScoreByUser;
			public int techScoreByUser;
			public String reviewContent;
			public int goodReview;
			public int mediumReview;
			public int badReview;
			public int praisNum;
			public int replyNum;
		}

		public static class UserLogin {

			public int userId;
			public String nickName;
		}
	}

	public static class TechWorkTime {

		public int techUserId;
		public int worktimeId;
		public String beginTime;
		public String endTime;
	}
}
