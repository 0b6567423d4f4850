/*
 * Holds one show post with its likers and visitors in the same layout as ShowBean, but its Show
 * carries more fields: collection id and type, like and reply counts, review content and rsId. Its
 * nested classes are distinct types from ShowBean's, so an instance of one cannot be assigned to a
 * field of the other.
 */
package com.android.wyy.bean;

import java.io.Serializable;
import java.util.List;

/**
 *  秀场用户数据实体类
 */
@SuppressWarnings("serial")
public class ShowInfoBean implements Serializable {

    public Show show; // 秀场接口返回的用户数据
    public List<UserList> userlist;
    public List<VVisitor> vVisitor;
    public int praise;    // 秀秀赞
    public int reviewCount;    // 秀秀评论次数

    public static class Show {
        public int collectionId;
        public int collectionType;
        /**
         * Named createTime here instead of ShowBean's createTimestamp, so code moving values
         * between the two classes must map the names.
         */
        public String createTime; // 秀秀发表的时间
        public String imagePath; // 秀秀展示的图片
        public int imageUploadId;    // 下载图片的唯一标识
        public String nickName; // 姓名
        /**
         * A per-post count held alongside the outer praise field; the two are set independently,
         * and nothing keeps them equal.
         */
        public int prasieCount;
        public int replyCount;
        public String reviewContent;
        public int rsId;
        public int userId;    // 用户id
        public String visitPath;
    }

    public static class UserList {
        public String nickName; // 赞秀了的用户的真实姓名
        public int userId;// 赞秀了的用户id
        public String visitpath; // 可访问到用户头像
        public String webName; // 用户的网名

    }

    public static class VVisitor {
        public UserInfo userInfo;
        public int visitId;
        public Visitor visitor;

        public static class UserInfo {
            public String nickName; // 访问者的真实姓名
            public String status; // 访问者的用户状态
            public String uploadId;
            public int userId; // 访问者的用户id
            public String userType;
            public String visitPath; // 访问者的用户的头像可通过这个网址访问
        }

        public static class Visitor {
            public long respondent; // 最新谁访问的秀,刷新的时间戳
            public int visitId; // 访问者id
            public String visitTimesTamp; // 访问时间
            public int visitType;
            public int visitorUserId; // 被访问者
        }
    }

}
