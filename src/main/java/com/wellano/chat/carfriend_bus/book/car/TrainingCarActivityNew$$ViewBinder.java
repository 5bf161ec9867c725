/*
 * Connects each view field of the activity to the view found under its resource id in the given
 * source, and clears those fields again. bind looks up each of the thirteen ids with
 * findRequiredView, which fails with the quoted field description if the view is absent, then
 * casts the view to the field's declared type. unbind sets the same thirteen fields back to null.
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
 * The type bound T is the activity whose package-visible fields are written directly, so those
 * fields must stay non-private for this class to compile.
 */
public class TrainingCarActivityNew$$ViewBinder<T extends com.wellano.chat.carfriend_bus.book.car.TrainingCarActivityNew> implements ButterKnife.ViewBinder<T> {
  /**
   * The source is the object the views are searched in, so every listed id must exist in it or
   * bind stops at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each found view is assigned to its field before the
    // next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.img_person_head, "field 'imgPersonHead'");
    target.imgPersonHead = finder.castView(view, R.id.img_person_head, "field 'imgPersonHead'");
    view = finder.findRequiredView(source, R.id.tv_yonghu_ming, "field 'tvYonghuMing'");
    target.tvYonghuMing = finder.castView(view, R.id.tv_yonghu_ming, "field 'tvYonghuMing'");
    view = finder.findRequiredView(source, R.id.tv_yonghu_pingri, "field 'tvYonghuPingri'");
    target.tvYonghuPingri = finder.castView(view, R.id.tv_yonghu_pingri, "field 'tvYonghuPingri'");
    view = finder.findRequiredView(source, R.id.img_gongjiao_gonglue, "field 'imgGongjiaoGonglue'");
    target.imgGongjiaoGonglue = finder.castView(view, R.id.img_gongjiao_gonglue, "field 'imgGongjiaoGonglue'");
    view = finder.findRequiredView(source, R.id.tv_shengyu_xueshi, "field 'tvShengyuXueshi'");
    target.tvShengyuXueshi = finder.castView(view, R.id.tv_shengyu_xueshi, "field 'tvShengyuXueshi'");
    view = finder.findRequiredView(source, R.id.tv_yiyue_xueshi, "field 'tvYiyueXueshi'");
    target.tvYiyueXueshi = finder.castView(view, R.id.tv_yiyue_xueshi, "field 'tvYiyueXueshi'");
    view = finder.findRequiredView(source, R.id.tv_zuifei_xueshi, "field 'tvZuifeiXueshi'");
    target.tvZuifeiXueshi = finder.castView(view, R.id.tv_zuifei_xueshi, "field 'tvZuifeiXueshi'");
    // lv_kemu is cast to StarListView, so the layout must hold that type under this id or castView
    // fails.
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
    view = finder.findRequiredView(source, R.id.rl_star_trainner, "field 'rl_star_trainner'");
    target.rl_star_trainner = finder.castView(view, R.id.rl_star_trainner, "field 'rl_star_trainner'");
  }

  /**
   * Only the references held by the activity are cleared; the views are not touched, and bind must
   * run again before the fields are used.
   */
  @Override public void unbind(T target) {
    target.imgPersonHead = null;
    target.tvYonghuMing = null;
    target.tvYonghuPingri = null;
    target.imgGongjiaoGonglue = null;
    target.tvShengyuXueshi = null;
    target.tvYiyueXueshi = null;
    target.tvZuifeiXueshi = null;
    target.lvKemu = null;
    target.layoutErrorTvKefu = null;
    target.llXcbTishi = null;
    target.tv_content = null;
    target.rl_cancle = null;
    target.rl_star_trainner = null;
  }
}
