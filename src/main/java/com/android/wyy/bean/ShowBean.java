/*
 * Holds one show post together with the users who liked it and its visitors. show carries the
 * post, userlist the likers and vVisitor the visit records, while praise and reviewCount are
 * totals. The totals are set separately from the lists, so praise need not equal the size of
 * userlist.
 */
package com.android.wyy.bean;

import java.io.Serializable;
import java.util.List;

/**
 *  秀场用户数据实体类
 */
@SuppressWarnings("serial")
public class ShowBean implements Serializable {

    public Show show; // 秀场接口返回的用户数据
    public List<UserList> userlist;
    /**
     * Each entry pairs a Visitor record with the UserInfo of that visitor; visitId appears both on
     * the entry and inside Visitor, set independently.
     */
    public List<VVisitor> vVisitor;
    public int praise;    // 秀秀赞
    public int reviewCount;    // 秀秀评论次数

    public static class Show {
        public String createTimestamp; // 秀秀发表的时间
        public String imagePath; // 秀秀展示的图片
        public int imageShowId;    // 下载图片的唯一标识
        public String instructions;    // 文字介绍
        public String nickName; // 姓名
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
            /**
             * A long, while visitTimesTamp is a String, so the two time values need different
             * handling.
             */
            public long respondent; // 最新谁访问的秀,刷新的时间戳
            public int visitId; // 访问者id
            public String visitTimesTamp; // 访问时间
            public int visitType;
            public int visitorUserId; // 被访问者
        }
    }

}
