/*
 * Shows the learner's current training stage as two rows of six images, chosen from the global
 * value BCGlobalParams.curLesson. findViews binds the twelve ImageViews, and init relies on those
 * fields already being set when it picks icons in a switch. Stages before the current one get the
 * v icon, the current one gets cat, and later ones get x. Each status image switches to its "ed"
 * variant from its own stage onward. Values outside 0 to 5 change no images.
 */
package com.wellano.chat.carfriend_bus.traininfo;

import android.widget.ImageView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;

public class TrainStatusActivity extends BaseFragmentActivity
{

	/**
	 * Flag icons in display order: reg, km1, km2, km3, safe, get.
	 */
	private ImageView reg_flag, km1_flag, km2_flag, km3_flag, safe_flag, get_flag;

	/**
	 * Status images paired with the flags by position; km4_status is paired with safe_flag.
	 */
	private ImageView reg_status, km1_status, km2_status, km3_status, km4_status, get_status;

	@Override
	protected int getLayoutId()
	{
		return R.layout.status_detail_layout;
	}

	@Override
	protected void findViews()
	{
		reg_flag = (ImageView) findViewById(R.id.reg_flag);
		km1_flag = (ImageView) findViewById(R.id.km1_flag);
		km2_flag = (ImageView) findViewById(R.id.km2_flag);
		km3_flag = (ImageView) findViewById(R.id.km3_flag);
		safe_flag = (ImageView) findViewById(R.id.safe_flag);
		get_flag = (ImageView) findViewById(R.id.get_flag);

		reg_status = (ImageView) findViewById(R.id.reg_status);
		km1_status = (ImageView) findViewById(R.id.km1_status);
		km2_status = (ImageView) findViewById(R.id.km2_status);
		km3_status = (ImageView) findViewById(R.id.km3_status);
		km4_status = (ImageView) findViewById(R.id.km4_status);
		get_status = (ImageView) findViewById(R.id.get_status);

	}

	@Override
	protected void init()
	{
		setTitle("当前训练阶段");

		// For example, curLesson 3 gives km1 and km2 flags v, km3 cat, and safe and get x. The
		// status images become status_1ed, status_2ed and status_3ed, while safe and get keep
		// their plain images.
		switch (BCGlobalParams.curLesson)
		{
		// Only this case sets reg_flag and reg_status; cases 1 to 5 leave both as the layout
		// defines them.
		case 0:
			reg_flag.setImageResource(R.drawable.cat);
			km1_flag.setImageResource(R.drawable.x);
			km2_flag.setImageResource(R.drawable.x);
			km3_flag.setImageResource(R.drawable.x);
			safe_flag.setImageResource(R.drawable.x);
			get_flag.setImageResource(R.drawable.x);

			reg_status.setImageResource(R.drawable.status_registed);
			km1_status.setImageResource(R.drawable.status_1);
			km2_status.setImageResource(R.drawable.status_2);
			km3_status.setImageResource(R.drawable.status_3);
			km4_status.setImageResource(R.drawable.status_safe);
			get_status.setImageResource(R.drawable.status_get);
			break;
		case 1:
			km1_flag.setImageResource(R.drawable.cat);
			km2_flag.setImageResource(R.drawable.x);
			km3_flag.setImageResource(R.drawable.x);
			safe_flag.setImageResource(R.drawable.x);
			get_flag.setImageResource(R.drawable.x);

			// Here km1_status already shows its "ed" image while km1_flag shows cat, so each
			// status image switches at the stage it names rather than after it.
			km1_status.setImageResource(R.drawable.status_1ed);
			km2_status.setImageResource(R.drawable.status_2);
			km3_status.setImageResource(R.drawable.status_3);
			km4_status.setImageResource(R.drawable.status_safe);
			get_status.setImageResource(R.drawable.status_get);
			break;
		case 2:
			km1_flag.setImageResource(R.drawable.v);
			km2_flag.setImageResource(R.drawable.cat);
			km3_flag.setImageResource(R.drawable.x);
			safe_flag.setImageResource(R.drawable.x);
			get_flag.setImageResource(R.drawable.x);

			km1_status.setImageResource(R.drawable.status_1ed);
			km2_status.setImageResource(R.drawable.status_2ed);
			km3_status.setImageResource(R.drawable.status_3);
			km4_status.setImageResource(R.drawable.status_safe);
			get_status.setImageResource(R.drawable.status_get);
			break;
		case 3:
			km1_flag.setImageResource(R.drawable.v);
			km2_flag.setImageResource(R.drawable.v);
			km3_flag.setImageResource(R.drawable.cat);
			safe_flag.setImageResource(R.drawable.x);
			get_flag.setImageResource(R.drawable.x);

			km1_status.setImageResource(R.drawable.status_1ed);
			km2_status.setImageResource(R.drawable.status_2ed);
			km3_status.setImageResource(R.drawable.status_3ed);
			km4_status.setImageResource(R.drawable.status_safe);
			get_status.setImageResource(R.drawable.status_get);
			break;
		case 4:
			km1_flag.setImageResource(R.drawable.v);
			km2_flag.setImageResource(R.drawable.v);
			km3_flag.setImageResource(R.drawable.v);
			safe_flag.setImageResource(R.drawable.cat);
			get_flag.setImageResource(R.drawable.x);

			km1_status.setImageResource(R.drawable.status_1ed);
			km2_status.setImageResource(R.drawable.status_2ed);
			km3_status.setImageResource(R.drawable.status_3ed);
			km4_status.setImageResource(R.drawable.status_safed);
			get_status.setImageResource(R.drawable.status_get);
			break;
		case 5:
			km1_flag.setImageResource(R.drawable.v);
			km2_flag.setImageResource(R.drawable.v);
			km3_flag.setImageResource(R.drawable.v);
			safe_flag.setImageResource(R.drawable.v);
			get_flag.setImageResource(R.drawable.cat);

			km1_status.setImageResource(R.drawable.status_1ed);
			km2_status.setImageResource(R.drawable.status_2ed);
			km3_status.setImageResource(R.drawable.status_3ed);
			km4_status.setImageResource(R.drawable.status_safed);
			get_status.setImageResource(R.drawable.status_geted);
			break;

		// Any other value, including a negative one, leaves every image at its layout default.
		default:
			break;
		}

	}

}
