/*
 * Acts as the game's single state machine: it tracks a Mode, moves between the main menu, a
 * running level and the result screens, and keeps the list of selectable heads and ragdoll bodies.
 * initiate must run first, since the activity, its handler and the result views all come from it;
 * its first call also scans the head folder, builds the head textures, and registers for MainMenu
 * events and key input. Each scene change goes through clearScean, which tears down entities,
 * physics and events before the menu or a level is set up. Head indexes cover the built-in heads
 * first, one per entry of configsBuildIn, then file heads in headsFiles iteration order.
 */
package com.brarotra.ragdollblaster.game;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.textures.StaticTexture;
import com.brarotra.framework.graphics.textures.TextureManager;
import com.brarotra.framework.levels.LevelScript;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.touch.TouchManager;
import com.brarotra.framework.utilities.Excute;
import com.brarotra.ragdollblaster.GLScreenView;
import com.brarotra.ragdollblaster.entities.Background;
import com.brarotra.ragdollblaster.entities.EraserTransition;
import com.brarotra.ragdollblaster.entities.ragdoll.Ragdoll;
import com.brarotra.ragdollblaster.entities.ragdoll.Ragdoll.Config;
import com.brarotra.ragdollblaster.entities.ragdoll.Ragdoll.Config.PieceInfo;
import com.brarotra.ragdollblaster.levels.levelscriptitems.GroupsManager;
import com.brarotra.ragdollblaster.manipulation.ShootManipulator;
import com.brarotra.ragdollblaster.ui.FailureView;
import com.brarotra.ragdollblaster.ui.GameMenu;
import com.brarotra.ragdollblaster.ui.GameOverView;
import com.brarotra.ragdollblaster.ui.InGameMenuView;
import com.brarotra.ragdollblaster.utilities.SDUtility;
import com.brarotra.shootu1.MainActivity;
import com.game.sgnjc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Eager singleton that receives posted events through HandleEvent and batched key codes through
 * flushKeys.
 */
public class GameManager implements EventListener, TouchManager.KeyProcessor
{

    public enum Mode
    {
        MainMenu, Playing, Paused, GameOver, Failure
    }

    private static GameManager instance = new GameManager();

    public static GameManager getInstance()
    {
        return instance;
    }

    /**
     * Null until initiate or a mode change sets it; the is... queries call equals on it, so they
     * need it set.
     */
    private Mode mode;

    /**
     * Custom heads keyed by file name; the map's iteration order fixes each custom head's position
     * after the built-in ones.
     */
    private HashMap<String, File> headsFiles = new HashMap<String, File>();
    /**
     * Rebuilt by reloadHeadsResources: built-in heads at 0..configsBuildIn.length-1, custom heads
     * after them.
     */
    private ArrayList<StaticTexture> headsTextures = new ArrayList<StaticTexture>();
    /**
     * Position of the last added head within headsFiles, or -1 when none is selected;
     * getAddHeadIndex turns it into a headsTextures index.
     */
    private int newHeadIndex = -1;

    /**
     * Built lazily by getConfigs; both setHeadBody methods read configs.length, so getConfigs must
     * have run before them.
     */
    private Ragdoll.Config[] configs;

    private MainActivity mainActivity;
    private GameOverView gameoverView;
    private FailureView failureView;
    private InGameMenuView ingamemenuView;

    /**
     * Guards the one-time setup, so a later initiate call only rebinds the activity and views and
     * restores the UI for the current mode.
     */
    private boolean isInitiated;

    private GameManager()
    {
    }

    public void initiate(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
        getViews();

        if (!isInitiated)
        {
            createheadDirectory();
            readHeadsInSDCard();
            reloadHeadsResources();
            addListeners();
            TouchManager.getInstace().add(this);
            isInitiated = true;
        }

        // On the first call the MainMenu listener is registered before this post, so the event
        // comes back through HandleEvent to setInMainMenu.
        if (mode == null || mode.equals(Mode.MainMenu))
        {
            EventManager.getInstance().postEvent(EventType.MainMenu);
            return;
        }

        // A paused game re-shows its in-game menu; Playing matches no branch and leaves the scene
        // as it is.
        if (isPaused())
        {
            flipInGameMenu();
            return;
        }

        if (isGameOvering())
        {
            shownGameOverView();
            return;
        }

        if (isFailuire())
        {
            shownFailureView();
            return;
        }
    }

    /**
     * Looked up on every initiate so the fields point at views of the current activity.
     */
    private void getViews()
    {
        gameoverView = mainActivity.findViewById(R.id.gameover_view);
        failureView = mainActivity.findViewById(R.id.failure_view);
        ingamemenuView = mainActivity.findViewById(R.id.ingamemenu_view);
    }

    private void addListeners()
    {
        EventManager.getInstance().addListener(EventType.MainMenu, this);
    }

    /**
     * Goes through the activity's handler, so the flip runs on that handler's thread, not the
     * caller's.
     */
    private void flipInGameMenu()
    {
        mainActivity.getHandler().post(new Runnable()
        {

            @Override
            public void run()
            {
                ingamemenuView.flip();
            }
        });
    }

    public int getHeadCount()
    {
        return headsTextures.size();
    }

    /**
     * index counts built-in heads first, so 0..getBodyCount()-1 are atlas heads and higher indexes
     * are file heads.
     */
    public Bitmap getHeadBitmap(int index)
    {
        return headsTextures.get(index).getBitmap();
    }

    public int getBodyCount()
    {
        return configsBuildIn.length;
    }

    public int getBodyResourceId(int index)
    {
        return configsBuildIn[index].getPoseResourceId();
    }

    /**
     * Filled once with one fresh config per generator, four in all to match configsBuildIn; later
     * calls return the same array.
     */
    public Ragdoll.Config[] getConfigs()
    {
        if (configs == null)
        {
            configs = new Config[4];
            configs[0] = configsBuildIn[0].create();
            configs[1] = configsBuildIn[1].create();
            configs[2] = configsBuildIn[2].create();
            configs[3] = configsBuildIn[3].create();
        }

        return configs;
    }

    /**
     * Gives every config slot the same head and body.
     */
    public void setHeadBody(int headIndex, int bodyIndex)
    {
        for (int i = 0; i < configs.length; i++)
            setHeadBody(headIndex, bodyIndex, i);
    }

    /**
     * Replaces the slot with a new config from the chosen generator, then swaps in the chosen head
     * texture; an out-of-range configIndex is ignored. Example with four built-ins: setHeadBody(5,
     * 1, 2) puts generator 1's body in slot 2 with headsTextures[5], the second custom head.
     */
    public void setHeadBody(int headIndex, int bodyIndex, int configIndex)
    {
        if (configIndex < configs.length)
        {
            configs[configIndex] = configsBuildIn[bodyIndex].create();
            configs[configIndex].head.setTexture(headsTextures.get(headIndex));
        }
    }

    /**
     * Physics keeps running in the menu, but with zero gravity nothing falls.
     */
    public void setInMainMenu()
    {
        clearScean();
        mode = Mode.MainMenu;
        GameMenu.getInstance().setActive(true);
        PhysicsManager.getInstance().setStoped(false);
        PhysicsManager.getInstance().setGravity(0.0f, 0.0f);
    }

    /**
     * Physics stays stopped from clearScean while the level loads and the transition plays;
     * gravity and shooting input start only in the transition's callback.
     */
    public void startPlay(LevelScript levelScript)
    {
        if (levelScript == null)
            return;
        clearScean();
        mode = Mode.Playing;
        GameMenu.getInstance().setActive(false);
        levelScript.load();

        // Runs after load so the groups the script created exist when they are joined.
        GroupsManager.getInstance().jointGroups();
        EventManager.getInstance().postEvent(EventType.GameBegin);

        EraserTransition eraserTransition = new EraserTransition(R.drawable.background, false);
        eraserTransition.setCallback(new Excute()
        {

            @Override
            public void excute()
            {
                // The callback removes its own transition before enabling play.
                eraserTransition.delete();

                PhysicsManager.getInstance().setStoped(false);
                PhysicsManager.getInstance().setGravity(0, 8f);
                GLScreenView.changeManipulator(ShootManipulator.getInstance());
            }
        });
        // Played backward after a 0.3 delay and drawn above everything else.
        eraserTransition.setBackward();
        eraserTransition.setDelayTime(0.3f);
        eraserTransition.setPriority(Renderable.PRIORITY.HIGHEST);
        eraserTransition.setVisible(true);
    }

    /**
     * Unlike startPlay, this transition gets neither setBackward nor a callback; the view is shown
     * through the handler.
     */
    public void shownGameOverView()
    {
        mode = Mode.GameOver;
        mainActivity.getHandler().post(new Runnable()
        {

            @Override
            public void run()
            {
                gameoverView.show();
            }
        });

        EraserTransition eraserTransition = new EraserTransition(R.drawable.background, false);
        eraserTransition.setPriority(Renderable.PRIORITY.HIGHEST);
        eraserTransition.setVisible(true);
    }

    /**
     * Same sequence as shownGameOverView, with the Failure mode and view.
     */
    public void shownFailureView()
    {
        mode = Mode.Failure;
        mainActivity.getHandler().post(new Runnable()
        {

            @Override
            public void run()
            {
                failureView.show();
            }
        });

        EraserTransition eraserTransition = new EraserTransition(R.drawable.background, false);
        eraserTransition.setPriority(Renderable.PRIORITY.HIGHEST);
        eraserTransition.setVisible(true);
    }

    /**
     * Input is detached and the shooter finished before entities are cleared, and physics is
     * stopped before the ground is destroyed; pending events are cancelled so none reach the next
     * scene. The result views are hidden through the handler.
     */
    private void clearScean()
    {
        GLScreenView.changeManipulator(null);
        ShootManipulator.getInstance().finish();
        Background.getInstance().setActive(false);
        EntityManager.getInstance().clear();
        PhysicsManager.getInstance().setStoped(true);
        PhysicsManager.getInstance().destoryGround();
        EventManager.getInstance().cancelAllEvents();

        mainActivity.getHandler().post(new Runnable()
        {

            @Override
            public void run()
            {
                gameoverView.setVisibility(View.GONE);
                failureView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only MainMenu is handled, matching the one registration in addListeners.
     */
    @Override
    public void HandleEvent(AbstractEvent e)
    {
        switch (e.getType())
        {
        case MainMenu:
            setInMainMenu();
            break;
        default:
            break;
        }
    }

    /**
     * Only the first keyCount entries of keys are read; each Menu code flips the menu once, so two
     * in one batch flip it twice.
     */
    @Override
    public void flushKeys(int[] keys, int keyCount)
    {
        for (int i = 0; i < keyCount; i++)
        {
            int keyCode = keys[i];
            switch (keyCode)
            {
            case KeyEvent.KEYCODE_MENU:
                bringMenu();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Has effect only while Playing or Paused, so the in-game menu cannot open over the main menu
     * or a result screen.
     */
    public void bringMenu()
    {
        if (isPlaying() || isPaused())
            flipInGameMenu();
    }

    /**
     * Order matters: position i is both built-in head i and body i, and getConfigs, setHeadBody
     * and tryTodeleteHeads all rely on this array's length.
     */
    private final RagdollConfigGenerator[] configsBuildIn = new RagdollConfigGenerator[]{new RagdollConfigGenerator()
    {
        public Config create()
        {
            PieceInfo head = new PieceInfo(R.array.altas5_head, 20, 16, 16);
            PieceInfo body = new PieceInfo(R.array.altas5_body, 15, 10, 20);
            PieceInfo arm1 = new PieceInfo(R.array.altas5_arm1, 10, 2, 10);
            PieceInfo arm2 = new PieceInfo(R.array.altas5_arm2, 10, 2, 10);
            PieceInfo leg1 = new PieceInfo(R.array.altas5_leg1, 10, 2, 10);
            PieceInfo leg2 = new PieceInfo(R.array.altas5_leg2, 10, 2, 10);
            return new Config(getPoseResourceId(), head, body, arm1, arm2, leg1, leg2);
        }

        public int getPoseResourceId()
        {
            return R.drawable.spiderman;
        }

        public int getHeadAltasResourceId()
        {
            return R.array.altas5_head;
        }
    }, new RagdollConfigGenerator()
    {
        public Config create()
        {
            PieceInfo head = new PieceInfo(R.array.altas1_head, 20, 16, 16);
            PieceInfo body = new PieceInfo(R.array.altas1_body, 20, 10, 20);
            PieceInfo arm1 = new PieceInfo(R.array.altas1_arm1, 10, 2, 10);
            PieceInfo arm2 = new PieceInfo(R.array.altas1_arm2, 20, 2, 10);
            PieceInfo leg1 = new PieceInfo(R.array.altas1_leg1, 10, 2, 10);
            PieceInfo leg2 = new PieceInfo(R.array.altas1_leg2, 10, 2, 10);
            return new Config(getPoseResourceId(), head, body, arm1, arm2, leg1, leg2);
        }

        public int getPoseResourceId()
        {
            return R.drawable.a_whole;
        }

        public int getHeadAltasResourceId()
        {
            return R.array.altas1_head;
        }
    }, new RagdollConfigGenerator()
    {
        public Config create()
        {
            PieceInfo head = new PieceInfo(R.array.altas2_head, 20, 16, 16);
            PieceInfo body = new PieceInfo(R.array.altas2_body, 20, 10, 20);
            PieceInfo arm1 = new PieceInfo(R.array.altas2_arm1, 10, 2, 10);
            PieceInfo arm2 = new PieceInfo(R.array.altas2_arm2, 20, 2, 10);
            PieceInfo leg1 = new PieceInfo(R.array.altas2_leg1, 10, 2, 10);
            PieceInfo leg2 = new PieceInfo(R.array.altas2_leg2, 10, 2, 10);
            return new Config(getPoseResourceId(), head, body, arm1, arm2, leg1, leg2);
        }

        public int getPoseResourceId()
        {
            return R.drawable.b_whole;
        }

        public int getHeadAltasResourceId()
        {
            return R.array.altas2_head;
        }
    }, new RagdollConfigGenerator()
    {
        public Config create()
        {
            PieceInfo head = new PieceInfo(R.array.altas3_head, 20, 16, 16);
            PieceInfo body = new PieceInfo(R.array.altas3_body, 20, 10, 20);
            PieceInfo arm1 = new PieceInfo(R.array.altas3_arm1, 10, 2, 10);
            PieceInfo arm2 = new PieceInfo(R.array.altas3_arm2, 20, 2, 10);
            PieceInfo leg1 = new PieceInfo(R.array.altas3_leg1, 10, 2, 10);
            PieceInfo leg2 = new PieceInfo(R.array.altas3_leg2, 10, 2, 10);
            return new Config(getPoseResourceId(), head, body, arm1, arm2, leg1, leg2);
        }

        public int getPoseResourceId()
        {
            return R.drawable.c_whole;
        }

        public int getHeadAltasResourceId()
        {
            return R.array.altas3_head;
        }
    }};

    /**
     * Each generator builds a new Config on every create call and names its pose drawable and head
     * atlas.
     */
    private interface RagdollConfigGenerator
    {
        Config create();

        int getPoseResourceId();

        int getHeadAltasResourceId();
    }

    /**
     * Only custom heads can be deleted; a built-in index gives a negative fileIndex and returns
     * false. Example with four built-ins: headIndex 6 gives fileIndex 2, the third key in keySet
     * order. It matches headsTextures[6] because keySet and entrySet walk the same unchanged
     * HashMap in the same order.
     */
    public boolean tryTodeleteHeads(int headIndex)
    {
        int fileIndex = headIndex - configsBuildIn.length;

        if (fileIndex < 0)
            return false;

        int removeID = headsTextures.get(headIndex).getResourceId();
        TextureManager.getInstance().unloadTexture(removeID);
        String key = (String)(headsFiles.keySet().toArray())[fileIndex];
        File file = headsFiles.get(key);
        file.delete();
        headsFiles.remove(key);

        // Only a head at or before the new head moves it down. As fileIndex is at least 0,
        // newHeadIndex stays at or above -1, the value meaning no new head is selected.
        if (fileIndex <= newHeadIndex)
            newHeadIndex--;

        // Rebuilds the list so indexes after the removed head close the gap.
        reloadHeadsResources();
        return true;
    }

    /**
     * A repeated fileName replaces the old file. The loop then finds the name's position by
     * walking the map, as adding a key can change the order of the others. headsTextures is left
     * alone and gets the file only when reloadHeadsResources runs.
     */
    public void AddNewHead(File file, String fileName)
    {
        headsFiles.put(fileName, file);
        newHeadIndex = -1;
        int i = 0;
        for (Map.Entry<String, java.io.File> entry : headsFiles.entrySet())
        {
            if (entry.getKey().equals(fileName))
                newHeadIndex = i;
            i++;
        }
    }

    private void createheadDirectory()
    {
        File folder = new File(SDUtility.Head_Folder_Name);
        if (!folder.exists())
            folder.mkdirs();
    }

    /**
     * getPicFiles fills two parallel lists, so index i pairs a name with its file; a repeated name
     * keeps the last file.
     */
    private void readHeadsInSDCard()
    {
        ArrayList<java.io.File> imageFiles = new ArrayList<java.io.File>();
        ArrayList<String> imageNames = new ArrayList<String>();
        SDUtility.getPicFiles(SDUtility.Head_Folder_Name, imageNames, imageFiles);
        for (int i = 0; i < imageNames.size(); i++)
        {
            String key = imageNames.get(i);
            File file = imageFiles.get(i);
            headsFiles.put(key, file);
        }
    }

    /**
     * Built-in heads point at atlas resources, while each custom file gets a resource id from
     * TextureManager on every rebuild.
     */
    public void reloadHeadsResources()
    {
        headsTextures.clear();
        // add default heads
        for (RagdollConfigGenerator generator : configsBuildIn)
        {
            StaticTexture headResource = new StaticTexture();
            headResource.setAltasResourceId(generator.getHeadAltasResourceId());
            headsTextures.add(headResource);
        }

        // add custom heads
        for (Map.Entry<String, java.io.File> entry : headsFiles.entrySet())
        {
            StaticTexture headResource = new StaticTexture();
            int resourceId = TextureManager.getInstance().allocateResourceId(entry.getValue());
            headResource.setResourceId(resourceId);
            headsTextures.add(headResource);
        }
    }

    public void setMode(Mode mode)
    {
        this.mode = mode;
    }

    /**
     * Like the queries below, this calls equals on mode and needs mode set first.
     */
    public boolean isInMainMenu()
    {
        return mode.equals(Mode.MainMenu);
    }

    public boolean isPlaying()
    {
        return mode.equals(Mode.Playing);
    }

    public boolean isPaused()
    {
        return mode.equals(Mode.Paused);
    }

    public boolean isGameOvering()
    {
        return mode.equals(Mode.GameOver);
    }

    public boolean isFailuire()
    {
        return mode.equals(Mode.Failure);
    }

    public int getConfigsBuildInCount()
    {
        return configsBuildIn.length;
    }

    /**
     * Example with four built-ins: newHeadIndex -1 gives 3, the last built-in head; newHeadIndex 0
     * gives 4, the first custom head.
     */
    public int getAddHeadIndex()
    {
        return getConfigsBuildInCount() + newHeadIndex;
    }

    /**
     * Inverse of getAddHeadIndex, clamped at -1: with four built-ins, nIndex 1 gives -3, stored as
     * -1, and nIndex 6 gives 2.
     */
    public void setAddHeadIndex(int nIndex)
    {
        newHeadIndex = nIndex - getConfigsBuildInCount();
        if (newHeadIndex < -1)
            newHeadIndex = -1;
    }
}
