/*
 * Serializable comment payload: a Show item with its content, image and counts, a list of users
 * attached to it, a list of visitors, and top-level praise and review totals. VVisitor repeats the
 * visitor shape used in CenterUserInfo, with respondent held as a long. Each entry in the user
 * list carries an id, a name and two path or name strings.
 */
package com.android.wyy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @ClassName: CommentItem 
 * @Description: 按摩师评论实体类
 */
public class CommentItem implements Serializable
{

    public Show show;
    
    public List<UserList> userlist;
    
    public List<VVisitor> vVisitor;
    
    public int praise;

    public int reviewCount;

    public static class Show
    {
        public int rsId;

        public int prasieCount;

        public int replyCount;

        public String reviewContent;

        public int collectionId;

        public int collectionType;

        public String imagePath;

        public int userId;

        public String nickName;

        public String visitPath;

        public int imageUploadId;

        public String createTime;
    }
    
    public static class UserList
    {
        public int userId;
        /**
         * ninkName differs from the nickName spelling used in the nested UserInfo below, so code
         * that moves names between the two must map the fields by hand.
         */
        public String ninkName;
        public String webName;
        public String visitpath;
    }
    
    public static class VVisitor
    {
        public int visitId;
        public Visitor visitor;
        public UserInfo userInfo;
        
        public static class Visitor
        {
            public int visitId;
            public int visitorUserId;
            public long respondent;
            public int visitType;
            public String visitTimesTamp;
        }
        
        public static class UserInfo
        {
            public int userId;
            public String nickName;
            public String visitPath;
            public String uploadId;
            public String status;
            public String userType;
        }
    }
}
