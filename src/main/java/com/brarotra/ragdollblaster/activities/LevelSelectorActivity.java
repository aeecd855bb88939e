/*
 * Shows the level picker as three horizontal galleries, one per difficulty mode, each filled by a
 * LevelSelectorAdapter with ImageItemView tiles. A tile shows a solved or unsolved image depending
 * on whether its global level index is within Record's canPlayLevel. onCreate builds the galleries
 * and works out the saved starting level, which the selection listeners later use to mark the
 * saved tile. Selecting or clicking a tile records its mode and position, shows its score and
 * moves the selectedItem button onto that gallery; clicking that button loads the level and closes
 * the activity.
 */
package com.brarotra.ragdollblaster.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.framework.ConfigurationManager;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.LoadLevelEvent;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ragdollblaster.levels.LevelManager;
import com.brarotra.ragdollblaster.score.ScoreManager;
import com.brarotra.record.Record;
import com.brarotra.shootu.serializable.ScoreStorage.Mode;
import com.game.sgnjc.R;

public class LevelSelectorActivity extends Activity
{
    /**
     * Tiles are square, with a side of 16% of the display height and a gap of half a tile; a 480
     * pixel display height gives 76 pixels (76.8 truncated) and a 38 pixel gap. Being static,
     * these are computed once when the class loads.
     */
    private final static int itemWidth = (int)(UIUtility.getDisplayHeight() * 0.16f);
    private final static int itemHeight = itemWidth;
    private final static int itemSpace = itemWidth / 2;
    
    /**
     * Both tile images are scaled once, at class load, to 24% of the display height and shared by
     * every tile of every gallery.
     */
    private final static BitmapDrawable unsolvedImage = UIUtility.getScaledBitmapDrawable(R.drawable.unsolved_item,(int) (UIUtility.getDisplayHeight() * 0.24f), (int) (UIUtility.getDisplayHeight() * 0.24f));
    private final static BitmapDrawable solvedImage = UIUtility.getScaledBitmapDrawable(R.drawable.solved_item, (int) (UIUtility.getDisplayHeight() * 0.24f), (int) (UIUtility.getDisplayHeight() * 0.24f));
   
    private int buttonHeight = (int)(0.11f * UIUtility.getDisplayWidth());
    /**
     * The saved starting level split into its mode and its position within that mode's gallery;
     * set by getInitialSelection and read by the gallery selection listeners.
     */
    private int  categoryIndexInitial;
    private Mode  modeInitial;
    
    /**
     * Button placed on the chosen tile; clicking it loads the level given by selectedMode and
     * selectedIndex, where selectedIndex is the position inside that mode's gallery, not the
     * global level index.
     */
    private ImageButton selectedItem;
    private Mode selectedMode;
    private int selectedIndex;
    
    /**
     * previousSelected is the tile whose score is currently shown, so the next selection can hide
     * it again; selectedCount counts the first three selection callbacks, which are handled as
     * initial placement rather than user choices.
     */
    private ImageItemView previousSelected;
    private int selectedCount;
    
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState); 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.levelselector_view);

        // background
        View rlLayout = this.findViewById(R.id.levelselector_view);
        BitmapDrawable drawable = UIUtility.getChopedBitmapDrawable(R.drawable.background, 0, 0, 800, 480);
        rlLayout.setBackgroundDrawable(drawable);

        // Each rate pair passed here is kept by that gallery's listeners and reused to place
        // selectedItem on that gallery when it holds the choice.
        setGallery(R.id.easyLevelGallery, 0.5f, 0.2f, Mode.Easy);
        setGallery(R.id.mediumLevelGallery,  0.5f, 0.48f,  Mode.Medium);
        setGallery(R.id.hardLevelGallery, 0.5f, 0.75f, Mode.Hard);
        getInitialSelection();
        selectedItem = findViewById(R.id.selected_item);
        // The marker is sized to 1.8 times the tile side, about 136 pixels for a 76 pixel tile.
        UIUtility.setButtonSize(selectedItem, (int)(itemHeight * 1.8f));
        selectedItem.setOnClickListener(new View.OnClickListener()
        {        
            public void onClick(View v) 
            {
            	// Converts the mode and in-gallery position back to the global level index before
            	// posting, then closes the picker.
            	EventManager.getInstance().postEvent(new LoadLevelEvent(LevelManager.getInstance().getLevelIndex(selectedMode, selectedIndex)));
                LevelSelectorActivity.this.finish();   
            }
        });
    }
    
    private void getInitialSelection()
    {
        int index = ConfigurationManager.getInstance().getInt(LevelManager.LevelIndexConfig, 0);    //返回的本地存储的上次游戏到第几关
        Record.getInstance().read();
        // When positionFlag is set, the picker opens one level further on, e.g. saved index 4
        // becomes 5; the flag is cleared and written back so this step happens once per time it is
        // set.
        if (Record.getInstance().positionFlag)   //当选关界面回到游戏后
        {
        	Record.getInstance().positionFlag = false;
        	index++;
        	Record.getInstance().write();
        }
        // Both values must come from the same index, so the increment above has to happen first.
        modeInitial = LevelManager.getInstance().getCategoryMode(index);   //返回的到第几关对应的难度等级
        categoryIndexInitial = LevelManager.getInstance().toCategoryLevelIndex(index);  //返回特定难度等级下的对应的关卡
    }
    
    private Gallery setGallery(int resourceId, final float xRate, final float yRate, final Mode mode)
    {
        final Gallery gallery = findViewById(resourceId);
        final LevelSelectorAdapter adapter = new LevelSelectorAdapter(this, mode);
        gallery.setAdapter(adapter);
        gallery.setSpacing(itemSpace);
        UIUtility.setCenterForRL(gallery, xRate, yRate);
        
        gallery.setOnItemSelectedListener(new OnItemSelectedListener()
        {            
            public void onItemSelected(AdapterView<?> parent, View view, int possition, long id)
            {
            	// The first three callbacks, from whichever galleries, never mark the tile they
            	// report; only one from the gallery whose mode equals modeInitial jumps to
            	// categoryIndexInitial and marks that tile. Every later callback marks the
            	// reported tile at its own position.
            	if(selectedCount < 3)   //在从存储取出数据的过程中, 中间选择的状态将不改变
            	{
            		selectedCount++;
            		if(modeInitial.equals(mode))   //游戏选择的选中项,布置在难度相同的难度级别条中
            		{
            			// The view passed in belongs to the gallery's default item, so the gallery
            			// is laid out at the saved position first and its shown view is marked.
                        gallery.setSelection(categoryIndexInitial, false);
            			view = gallery.getSelectedView();
                        setSelectedInfo(mode, view, categoryIndexInitial);
                        UIUtility.setCenterForRL(selectedItem, xRate, yRate);
            		}
            	}
            	else
            	{
            		setSelectedInfo(mode, view, possition);
                    UIUtility.setCenterForRL(selectedItem, xRate, yRate);
            	}
            }
            
            public void onNothingSelected(AdapterView<?> parent)
            {
                
            }
        });
        
        gallery.setOnItemClickListener(new OnItemClickListener()
        {          
            public void onItemClick(AdapterView<?> parent, View view, int possition, long id)
            {
                setSelectedInfo(mode, view, possition);
                UIUtility.setCenterForRL(selectedItem, xRate, yRate);
            }
        });
        
        return gallery;
        
    }
    
    /**
     * Stores the choice and moves the score display: the old tile goes back to showing its number
     * and the new one shows its score. The cast requires view to be a tile built by
     * LevelSelectorAdapter.
     */
    private void setSelectedInfo(Mode mode, View view, int index)
    {
        selectedMode = mode;
        selectedIndex = index;
        
        if(previousSelected != null)
            previousSelected.showScore(false);
        ImageItemView itemView = (ImageItemView)view;
        itemView.showScore(true);
        previousSelected = itemView;
    }
    
    /**
     * Gallery tile made from an inflated layout with an image and two texts, holding its level's
     * score and global index for showScore.
     */
    public static class ImageItemView extends RelativeLayout
    {
        private final int score;
        private final int levelIndex;
        private TextView textView;
        private TextView textView2;
        private ImageView imageView;
        public ImageItemView(Context context, int score, int levelIndex, Drawable drawable)
        {
            super(context);
            this.score = score;
            this.levelIndex = levelIndex;       
            
            LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);            
            factory.inflate(R.layout.textimage, this);
            
            Gallery.LayoutParams params = new Gallery.LayoutParams(itemWidth, itemHeight);
            setLayoutParams(params);
            
            textView = findViewById(R.id.textimage_text);
            textView2 = findViewById(R.id.textimage_text2);
            // Called before imageView is looked up, which works because showScore touches only the
            // two text views.
            showScore(false);
            imageView = findViewById(R.id.textimage_image);
            imageView.setImageDrawable(drawable);
           
        }
        
        public void showScore(boolean show)
        {
        	Record.getInstance().read();
        	// The score is shown only when asked, when it is positive and when the level is
        	// unlocked; otherwise the tile falls back to its level number.
        	if (show && score > 0 && levelIndex <= Record.getInstance().canPlayLevel)
            {
                textView.setText("分数");
                textView.setTypeface(Typeface.DEFAULT);
                textView.setTextSize(12);
                
                textView2.setVisibility(VISIBLE);
                textView2.setText(score + "");
                
            }
            else
            {
                // One-based number from the global index, e.g. levelIndex 0 shows 1.
                textView.setText((levelIndex + 1) + "");
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTextSize(20);
                
                textView2.setVisibility(GONE);
            }
        	this.requestLayout();
            // Record is read before the unlock check and written after it on every call, including
            // each selection change.
            Record.getInstance().write();
        }
    }
    
    public class LevelSelectorAdapter extends BaseAdapter
    {
        private Context context;
        private final Mode mode;
        public LevelSelectorAdapter(Context context, Mode mode)
        {
            this.context = context;
            this.mode = mode;
        }
        
        public int getCount()
        {
            // One tile per level of the adapter's mode; any other mode yields an empty gallery.
            switch (mode)
            {
                case Easy:
                    return LevelManager.getInstance().getEasyLevelsCount();
                case Medium:
                    return LevelManager.getInstance().getMediumLevelsCount();
                case Hard:
                    return LevelManager.getInstance().getHardLevelsCount();
                default:
                    return 0;
            }
        }

        public Object getItem(int position)
        {
            // The position itself serves as both item and id; the listeners use only the position
            // and the view.
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A view passed back in is returned unchanged, so that tile keeps the score and level
            // it was built with.
            ImageItemView  imageItemView = (ImageItemView)convertView;
            
            if(imageItemView == null)
            {
                // The score is looked up by the position within this mode. The view receives the
                // global index, so the unlock check and the shown number use global numbering.
                int score = ScoreManager.getInstance().getScore(position, mode);
                int levelIndex = LevelManager.getInstance().getLevelIndex(mode, position);
                System.out.println("level" + levelIndex+"\n"+"Record.getInstance().canPlayLevel:"+Record.getInstance().canPlayLevel);
                Record.getInstance().read();
                // Levels with a global index up to canPlayLevel get the solved image; later levels
                // get the unsolved one.
                if (levelIndex <= Record.getInstance().canPlayLevel)
                	imageItemView = new ImageItemView(context, score, levelIndex, solvedImage);   //显示已解决
                else
                	imageItemView = new ImageItemView(context, score, levelIndex, unsolvedImage);     //显示未解决
                Record.getInstance().write();
            }
            
            
            return imageItemView;
        }
    }
}
