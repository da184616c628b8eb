/*
 * Shared integer flags and string keys; TOKEN, USER_ID and USER_NAME name the saved session values
 * that request headers and web links carry.
 */
package cn.quaneren.owner.constant;

public interface Constant {

    int FLAG_6 = 6;
    int FLAG_5 = 5;
    int FLAG_4 = 4;
    int FLAG_3 = 3;
    int FLAG_7 = 7;
    int FLAG_2 = 2;
    int FLAG_9 = 9;
    int FLAG_DEFAULT = -1;
    int FLAG_N = 0;
    int FLAG_1 = 1;
    int FLAG_8 = 8;
    int FLAG_1000 = 1000;
    /**
     * FLAG_HTML is an alias of FLAG_1000, so the two always compare equal.
     */
    int FLAG_HTML = FLAG_1000;

    String DATA = "data";

    String TOKEN = "token";
    String USER_ID = "user_id";
    String USER_NAME = "user_name";


    String FROM = "from";

    String LOCATION_LONGITUDE = "location_longitude";
    String LOCATION_LATITUDE = "location_latitude";
    String LOCATION_CITY = "location_city";
}
