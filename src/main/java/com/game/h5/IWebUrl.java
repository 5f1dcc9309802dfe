/*
 * Shared string constants for page URLs: query-flag pairs such as page orientation and how a link
 * opens, plus scheme prefixes that end in a colon. GameJsApi.sdkOpenView matches URLs against five
 * of these prefixes with startsWith.
 */
package com.game.h5;

public interface IWebUrl {
    //参数
    public static final String NAME_PAGESTYLE    ="pagestyle";
    /**
     * "pagestyle=1" marks portrait and "pagestyle=0" marks landscape, under the key
     * NAME_PAGESTYLE.
     */
    public static final String FLAG_PARAMS_PAGESTYLE_PORT ="pagestyle=1";//竖屏
    public static final String FLAG_PARAMS_PAGESTYLE_LAND ="pagestyle=0";//横屏
    public static final String FLAG_PARAMS_INNER_OPEN ="sq_new=1";//内部打开
    public static final String FLAG_PARAMS_OUT_OPEN ="sq_out=1";//外部打开
    public static final String FLAG_PARAMS_BACK_CLOSE ="backclose=1";
    public static final String FLAG_PARAMS_ENTER_GAME ="H5EnterGame=2";//进游戏

    //各种链接的前缀
    public static final String SCHEME_HTTP  		="http:";
    public static final String SCHEME_HTTPS 		="https:";
    public static final String SCHEME_ALIPAY 		="alipay:";
    public static final String SCHEME_ALIPAYS 	="alipays:";
    public static final String SCHEME_MAILTO 		="mailto:";
    public static final String SCHEME_QQ 			="mqqwpa:";
    public static final String SCHEME_TEL 		="tel:";
    public static final String SCHEME_WEIXIN 		="weixin:";
    public static final String SCHEME_QQ_GROUP 	="mqqopensdkapi:";
}
