/*
 * First step of creating a shipping template, where the user chooses one of three template types.
 * Each type's select method stores the choice and redraws the three icons so only the chosen one
 * looks selected. Next routes on the stored choice: type 1 goes to the name screen with a new
 * type-1 bean, type 2 opens the city screen and type 3 opens the range screen. Types 2 and 3 open
 * with no template id, so those screens start a new template. These are the same model_type values
 * SRExpressModelActivity uses when editing.
 */
package wxsh.storeshare.ui.smallroutine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import wxsh.storeshare.R;
import wxsh.storeshare.base.BaseNewActivity;
import wxsh.storeshare.beans.expressmodel.ExpressModelBean;
import wxsh.storeshare.beans.expressmodel.ExpressModelTpl;

public class SRExpressTypeSelectActivity extends BaseNewActivity implements View.OnClickListener {

    //控件
    private LinearLayout backView; //返回
    private Button nextButton; //下一步
    private ImageView type1Icon; //类型一图标
    private ImageView type2Icon; //类型二图标
    private ImageView type3Icon; //类型三图标

    //数据
    private int selectedType = 1; //当前选择的模板类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr_expressmodel_add_next);

        findViews(); //寻找组件
        initData();
        setListeners(); //设置监听器
    }

    private void setListeners() {
        nextButton.setOnClickListener(this); //下一步
        backView.setOnClickListener(this); //返回
    }

    private void findViews() {
        backView = (LinearLayout) findViewById(R.id.activity_checkoutproductselected_backview);
        nextButton = (Button) findViewById(R.id.sr_expressmodel_next);
        type1Icon = (ImageView) findViewById(R.id.sr_expressmodel_type1_icon);
        type2Icon = (ImageView) findViewById(R.id.sr_expressmodel_type2_icon);
        type3Icon = (ImageView) findViewById(R.id.sr_expressmodel_type3_icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_checkoutproductselected_backview: //返回
                onBackPressed();
                break;
            case R.id.sr_expressmodel_next: //下一步
                // Only the three select methods assign selectedType, and each sets 1, 2 or 3, so
                // one of these cases always runs.
                switch (selectedType) {
                    case 1:
                        ExpressModelBean expressModel = new ExpressModelBean();
                        // Type 1 needs only a name, so the bean is built here and the name screen
                        // is opened directly.
                        expressModel.setLogictics_tpl(new ExpressModelTpl(1));
                        Intent intent = new Intent(this, SRExpressEditNameActivity.class);
                        intent.putExtra("sr_express_model_info", expressModel);
                        startActivity(intent);
                        break;
                    case 2:
                        // No template id extra is sent, so the target screen treats this as a new
                        // template.
                        startActivity(new Intent(this, SRExpressCityActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(this, SRExpressRangeActivity.class));
                        break;
                }
                break;
        }
    }

    /**
     * 选择模板类型一
     */
    public void onSelectTypeone(View view) {
        // Each select method sets the type, then redraws all three icons.
        selectedType = 1;
        updateTypeIcons();
    }

    /**
     * 选择模板类型二
     */
    public void onSelectTypetwo(View view) {
        selectedType = 2;
        updateTypeIcons();
    }

    /**
     * 选择模板类型三（按距离设置）
     */
    public void onSelectTypethree(View view) {
        selectedType = 3;
        updateTypeIcons();
    }

    /**
     * 根据当前选择的类型，更新选择样式
     */
    private void updateTypeIcons() {
        // Each case marks exactly one icon selected and the other two unselected.
        switch (selectedType) {
            case 1:
                type1Icon.setImageResource(R.drawable.sr_type_selected);
                type2Icon.setImageResource(R.drawable.sr_type_unselected);
                type3Icon.setImageResource(R.drawable.sr_type_unselected);
                break;
            case 2:
                type2Icon.setImageResource(R.drawable.sr_type_selected);
                type1Icon.setImageResource(R.drawable.sr_type_unselected);
                type3Icon.setImageResource(R.drawable.sr_type_unselected);
                break;
            case 3:
                type3Icon.setImageResource(R.drawable.sr_type_selected);
                type2Icon.setImageResource(R.drawable.sr_type_unselected);
                type1Icon.setImageResource(R.drawable.sr_type_unselected);
                break;
        }
    }

    private void initData() {}

}
