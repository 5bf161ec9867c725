/*
 * Copies views from an inflated layout into the matching fields of a TrainingCarActivity, and
 * later clears those fields. bind looks up each id through the supplied Finder and casts the view
 * to the field's declared type, one field per id. unbind sets the same fields back to null. The
 * activity's click handlers and data-loading code read these fields, so those fields hold views
 * only between the two calls.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.view.StarListView;

/**
 * The type bound T lets one binder fill a TrainingCarActivity or any subclass of it, since it
 * writes only fields declared on that class.
 */
public class TrainingCarActivity$$ViewBinder<T extends com.wellano.chat.carfriend_bus.book.car.TrainingCarActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; each found view is cast and stored before
    // the next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.img_person_head, "field 'imgPersonHead'");
    target.imgPersonHead = finder.castView(view, R.id.img_person_head, "field 'imgPersonHead'");
    view = finder.findRequiredView(source, R.id.tv_yonghu_ming, "field 'tvYonghuMing'");
    target.tvYonghuMing = finder.castView(view, R.id.tv_yonghu_ming, "field 'tvYonghuMing'");
    view = finder.findRequiredView(source, R.id.tv_yonghu_pingri, "field 'tvYonghuPingri'");
    target.tvYonghuPingri = finder.castView(view, R.id.tv_yonghu_pingri, "field 'tvYonghuPingri'");
    view = finder.findRequiredView(source, R.id.img_jiaoliu, "field 'imgJiaoliu'");
    target.imgJiaoliu = finder.castView(view, R.id.img_jiaoliu, "field 'imgJiaoliu'");
    view = finder.findRequiredView(source, R.id.img_gonglue, "field 'imgGonglue'");
    target.imgGonglue = finder.castView(view, R.id.img_gonglue, "field 'imgGonglue'");
    view = finder.findRequiredView(source, R.id.rel_yyxcb_parent, "field 'relYyxcbParent'");
    target.relYyxcbParent = finder.castView(view, R.id.rel_yyxcb_parent, "field 'relYyxcbParent'");
    view = finder.findRequiredView(source, R.id.img_gongjiao_gonglue, "field 'imgGongjiaoGonglue'");
    target.imgGongjiaoGonglue = finder.castView(view, R.id.img_gongjiao_gonglue, "field 'imgGongjiaoGonglue'");
    view = finder.findRequiredView(source, R.id.tv_shengyu_xueshi, "field 'tvShengyuXueshi'");
    target.tvShengyuXueshi = finder.castView(view, R.id.tv_shengyu_xueshi, "field 'tvShengyuXueshi'");
    view = finder.findRequiredView(source, R.id.tv_yiyue_xueshi, "field 'tvYiyueXueshi'");
    target.tvYiyueXueshi = finder.castView(view, R.id.tv_yiyue_xueshi, "field 'tvYiyueXueshi'");
    view = finder.findRequiredView(source, R.id.tv_zuifei_xueshi, "field 'tvZuifeiXueshi'");
    target.tvZuifeiXueshi = finder.castView(view, R.id.tv_zuifei_xueshi, "field 'tvZuifeiXueshi'");
    // lvKemu is cast to the project's StarListView, so the lv_kemu element in the layout must be
    // that class or a subclass, or the cast fails.
    view = finder.findRequiredView(source, R.id.lv_kemu, "field 'lvKemu'");
    target.lvKemu = finder.castView(view, R.id.lv_kemu, "field 'lvKemu'");
    view = finder.findRequiredView(source, R.id.layout_error_tv_kefu, "field 'layoutErrorTvKefu'");
    target.layoutErrorTvKefu = finder.castView(view, R.id.layout_error_tv_kefu, "field 'layoutErrorTvKefu'");
    view = finder.findRequiredView(source, R.id.ll_xcb_tishi, "field 'llXcbTishi'");
    target.llXcbTishi = finder.castView(view, R.id.ll_xcb_tishi, "field 'llXcbTishi'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.rl_cancle, "field 'rl_cancle'");
    target.rl_cancle = finder.castView(view, R.id.rl_cancle, "field 'rl_cancle'");
  }

  @Override
  public void unbind(T target) {
    target.imgPersonHead = null;
    target.tvYonghuMing = null;
    target.tvYonghuPingri = null;
    target.imgJiaoliu = null;
    target.imgGonglue = null;
    target.relYyxcbParent = null;
    target.imgGongjiaoGonglue = null;
    target.tvShengyuXueshi = null;
    target.tvYiyueXueshi = null;
    target.tvZuifeiXueshi = null;
    target.lvKemu = null;
    target.layoutErrorTvKefu = null;
    target.llXcbTishi = null;
    target.tv_content = null;
    target.rl_cancle = null;
  }
}
