/*
 * Menu screen with five buttons, each of which opens one task list activity. Three of the buttons
 * are made visible in onStart only when AppManger reports a logged-in user whose getIshuiyuan() is
 * 1. Otherwise their visibility is whatever the layout sets. Page statistics are reported to Baidu
 * mobstat in onResume and onPause.
 */
package org.landelin.yzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.mobstat.StatService;

import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.BasicActivity;
import org.landelin.dabianche.widget.ViewId;

/**
 * Description : 显示任务相关链接，点击之后打开对应的任务列表：
 * 当前任务，历史任务，取消任务，投诉任务，更改任务。
 */
public class Activity_task extends BasicActivity implements View.OnClickListener {

    @ViewId(id = R.id.activity_task_dangqian)
    private Button activity_task_dangqian;
    @ViewId(id = R.id.activity_task_ls)
    private Button activity_task_ls;
    @ViewId(id = R.id.activity_task_qx)
    private Button activity_task_qx;
    @ViewId(id = R.id.activity_task_ts)
    private Button activity_task_ts;
    @ViewId(id = R.id.activity_task_change)
    private Button activity_task_change;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        hander_text.setText("任务");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getIsLogin is checked first, so getMuser is not read when nobody is logged in. This runs
        // on every start, so a login made elsewhere shows the buttons when the user returns.
        // Nothing here hides them again.
        if (AppManger.getInstant().getIsLogin() && AppManger.getInstant().getMuser().getIshuiyuan() == 1) {
            activity_task_ls.setVisibility(View.VISIBLE);
            activity_task_qx.setVisibility(View.VISIBLE);
            activity_task_ts.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService.onResume and StatService.onPause are called as a pair for this page, so the
        // statistics can measure time spent on this screen.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void InitData() {
        activity_task_dangqian.setOnClickListener(this);
        activity_task_ls.setOnClickListener(this);
        activity_task_qx.setOnClickListener(this);
        activity_task_ts.setOnClickListener(this);
        activity_task_change.setOnClickListener(this);
    }

    @Override
    protected void InitViews() {

    }

    @Override
    public void onClick(View v) {
        // Each button maps to exactly one list activity, and no login check is made here.
        switch (v.getId()) {
            case R.id.activity_task_dangqian:
                startActivity(new Intent(this, Activity_task_dangqian.class));
                break;
            case R.id.activity_task_ls:
                startActivity(new Intent(this, Activity_task_lishi.class));
                break;
            case R.id.activity_task_qx:
                startActivity(new Intent(this, Activity_task_quxiao.class));
                break;
            case R.id.activity_task_ts:
                startActivity(new Intent(this, Activity_task_tousu.class));
                break;
            case R.id.activity_task_change:
                startActivity(new Intent(this, Activity_task_genggai.class));
                break;
            default:
                break;

        }
    }

}
