/*
 * Copies account fields into a new MyAccountInfo. getPamrms sets UserName, Xxzh, Jgid and
 * Password, and getMyPamrm also sets Xm, Jxmc, Sfzh and Xybh.
 */
package com.wellano.chat.carfriend_bus.util;

import com.wellano.chat.carfriend_bus.bean.MyAccountInfo;

/**
 * 组装账户信息的工具类
 */

public class CancelUtils {
    /**
     * Listener with one success and one failure callback, neither of which takes arguments.
     */
    public interface CancelbindingListener {
        void BindingSuccess();

        void BindingFailer();
    }

    /*组装基本账户信息*/
    public MyAccountInfo getPamrms(String username, String study_num, String psw, String jgid, String webapiurl) {

        MyAccountInfo myInfo = new MyAccountInfo();
        myInfo.setUserName(username);
        myInfo.setXxzh(study_num);
        myInfo.setJgid(jgid);
        myInfo.setPassword(psw);
        return myInfo;
    }

    /**
     * Each call returns a newly created object, so changing one result never affects another.
     */
    public MyAccountInfo getMyPamrm(String username, String study_num, String psw, String jgid, String webapiurl
            ,String jxmc,  String xm, String sfzh, String xybh) {

        MyAccountInfo myInfo = new MyAccountInfo();
        myInfo.setUserName(username);
        myInfo.setXxzh(study_num);
        myInfo.setJgid(jgid);
        myInfo.setPassword(psw);
        myInfo.setXm(xm);
        myInfo.setJxmc(jxmc);
        myInfo.setSfzh(sfzh);
        myInfo.setXybh(xybh);
        return myInfo;
    }

}
