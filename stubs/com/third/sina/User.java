// Stand-in for the app's Weibo sign-in wrapper library (com.third): the Weibo user.
package com.third.sina;

/** The Weibo user's id, screen name, gender and profile URL. */
public class User {
    public String id;
    public String name;
    public String gender;
    public String profile_url;
}
