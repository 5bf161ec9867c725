/*
 * Shows a read-only privacy agreement screen. init calls getParms, which fills a heading and a
 * body text view with fixed strings, so findViews must already have run. onResume and onPause
 * report page start, page end and session time to Umeng analytics under one page name. The back
 * key and backonClick both just finish the activity.
 */
package com.wellano.chat.carfriend_bus;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

public class PrivacyProtocoleActivity extends BaseFragmentActivity {

	/**
	 * Both views stay null until findViews runs, and getParms dereferences them.
	 */
	private TextView tv_content_tittle,tv_content;
	/**
	 * onPageStart and onPageEnd must get the same name so analytics pairs them into one page
	 * visit.
	 */
	private String pageName = "PrivacyProtocole";
	@Override
	protected int getLayoutId() {
		return R.layout.private_protocole_layout;
	}

	@Override
	protected void findViews() {
		tv_content_tittle = (TextView) findViewById(R.id.tv_content_tittle);
		tv_content = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	protected void init() {
		// Runs before setTitle and relies on the views already being looked up.
		getParms();
		setTitle("隐私协议");
	}

	@Override
	protected void setListener() {
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName); // 保证 onPageEnd 在onPause 之前调用,因为 onPause
		// 中会保存信息
		// 友盟页面统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	/**
	 * Only the body is set to dark gray; the heading keeps whatever color the layout gives it.
	 */
	public void getParms() {
		String contenttittleString = "     您即将使用的公交驾校应用由示例工作室开发并拥有版权.公交驾校在此提醒您认真阅读以下协议,除非您接受协议所有的条款,否则您无权下载和使用,如果您未满18周岁,请在法定监护人的陪同下阅读本协议,您的安装行为将作为您接受协议的开始!";

		tv_content_tittle.setText(contenttittleString);
		String contentString = "1,公交驾校应用(以下简称\"应用\")是由示例工作室开发,本应用以及其子应用的一切版权等知识产权," +
				"以及与本应用相关的所有信息内容,包括图标,图示,界面设计,版面框架等受中华人民共和国和国际著作权条约和其它知识产权法及条约的保护!\n\n" +
				"2,非经示例工作室的正式授权或认可,不得对本应用以及对其子应用反向工程(reverse engineer),反向编译(decompile)或反汇编(disassemble)等修改行为," +
				"其他任何由本应用衍生出来的应用均属于非法,示例工作室保留依法追究法律责任的权利!违侵权者自行承担由此产生的一切不利后果。\n\n" +
				"3,本应用产品为免费应用,用户可以非商业性地下载,安装,复制和散发本应用产品。如果需要进行商业性的销售,复制和散发,例如应用预装和捆绑," +
				"必须获得示例工作室授权和许可。\n\n" +
				"4,由于本应用产品可以通过网络等途径下载,传播,对于从非示例工作室指定站点下载的本应用产品以及从非示例工作室发行的介质上获得的本应用产品," +
				"示例工作室无法保证该应用是否感染手机病毒,是否隐藏有伪装的木马程序或者黑客应用,不承担由此引起的直接和间接损害责任。\n\n" +
				"5,鉴于用户的手机或者移动端设备软硬件环境的差异性和复杂性,本应用所提供的各项功能并不能保证在任何情况下都能正常执行或达到用户所期望的结果。" +
				"用户使用本应用所产生的一切后果," +
				"示例工作室不承担任何责任。\n\n" +
				"6,为了改善用户体验,并保证服务的安全性和功能的一致性," +
				"当有新版本发布时本应用有权提醒您进行版本升级," +
				"或者对应用的部分功能效果从服务器端进行改变或限制。\n\n" +
				"7,为提供更加优质,安全的服务体验,请使用最新版本,下载安装程序后," +
				"您需要按照该程序正确的操作步骤使用!本应用新版本发布后,旧版应用可能无法使用。" +
				"驾考助手团队不保证旧版应用继续可用及相应的客户服务,建议您随时核对并下载最新版本。\n\n" +
				"8,如果您不再需要使用本应用或者需要安装新版应用,可以自行卸载," +
				"但因删除产生的一切后果由您承担。" +
				"如果您愿意帮助驾考助手团队改进产品服务,欢迎反馈卸载的原因,我们重视每一个用户的反馈信息!\n\n" +
				"9,本应用以及其子应用由示例工作室提供产品支持!\n\n" +
				"10,如果您安装本应用,则表示接受本协议所有条款。如果您不接受本协议,请安全卸载!\n\n\n\n\n\n";
		tv_content.setText(contentString);
		tv_content.setTextColor( Color.DKGRAY);
		
	}
	/**
	 * Takes a View so it can serve as a click handler.
	 */
	public void backonClick(View view) {
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen. A held key repeats with a count of 1 or
		// more, and those events go to super.onKeyDown instead.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
