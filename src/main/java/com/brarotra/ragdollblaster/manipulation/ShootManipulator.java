/*
 * Turns touch input into cannon shots. A press arms the aim, unless the cannon is off screen or
 * the press lands on the menu button. Drags move the aim marker, and the line re-points the
 * cannon. Release fires only if the stored record still has ragdolls left. A single tap on the
 * active menu button asks the game manager to bring up the menu. A cannon must be assigned before
 * touches arrive, since touchDown dereferences it.
 */
package com.brarotra.ragdollblaster.manipulation;

import com.brarotra.framework.Manipulator;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.textures.StaticTexture;
import com.brarotra.framework.ui.OESUIArea;
import com.brarotra.framework.ui.UIArea;
import com.brarotra.ragdollblaster.entities.Cannon;
import com.brarotra.ragdollblaster.entities.Line;
import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.record.Record;
import com.game.sgnjc.R;

import javax.microedition.khronos.opengles.GL10;

public final class ShootManipulator extends Manipulator {
    /**
     * One shared instance is built eagerly when the class loads, and the constructor is private.
     */
    private static ShootManipulator instance = new ShootManipulator();

    public static ShootManipulator getInstance() {
        return instance;
    }

    public Cannon cannon;
    private Line line = new Line(Cannon.getShootOffset());
    /**
     * This is true from an accepted press until the shot or finish(). It gates drag handling, line
     * drawing and firing.
     */
    private boolean isReady;

    /**
     * The aim marker's side is a tenth of the screen width plus height, so 480 plus 800 gives 128.
     */
    private final float aimSize = GraphicsManager.screenWidthPlusHeight() * 0.1f;
    public StaticTexture aimTexture = new StaticTexture(aimSize, aimSize);
    private OESUIArea menu;
    private int firedCount;


    private ShootManipulator() {
        aimTexture.setAltasResourceId(R.array.altas4_aim);

        initiateMenu();

        addEventType(EventType.SingleTap);
        addListener();
    }

    public int getFiredCount() {
        return firedCount;
    }

    @Override
    public void finish() {
        // Clearing readiness means a later release will not fire.
        isReady = false;
    }

    @Override
    public void render(GL10 gl, float elapsedTime) {
        if (!GameManager.getInstance().isInMainMenu())
            menu.render(gl, elapsedTime);

        aimTexture.render(gl, elapsedTime);
        if (isReady)
            line.render(gl, elapsedTime);
    }

    @Override
    public void HandleEvent(AbstractEvent e) {
        switch (e.getType()) {
            case SingleTap:
                TapEvent tap = (TapEvent) e;
                if (hitMenu(tap.getX(), tap.getY())) {
                    menu.excute();
                }
                break;
            default:
                break;
        }
    }

    private boolean hitMenu(float x, float y) {
        return menu.isActive() && menu.hitTest(x, y);
    }

    @Override
    protected void touchDown(int x, int y) {
        if (cannon.isOutOfScreen() || hitMenu(x, y))
            return;

        isReady = true;
        moveTarget(x, y);
    }

    @Override
    protected void touchMove(int x, int y) {
        if (isReady)
            moveTarget(x, y);
    }

    @Override
    protected void touchUp(int x, int y) {
        // The record is read fresh, so the ragdoll check sees the stored count. It is written back
        // even when nothing fired.
        Record.getInstance().read();
        if (isReady && Record.getInstance().ragdollCount > 0) {
            fire();
            isReady = false;
        }
        Record.getInstance().write();
    }

    public void fire() {
        cannon.fire(line.getShootFromPoint(), line.getShootToPoint());
        firedCount++;

        Record.getInstance().read();
        // Each shot spends one ragdoll, with a read before the decrement and a write after it.
        Record.getInstance().ragdollCount--;
        Record.getInstance().write();
    }

    public void moveTarget(int x, int y) {
        aimTexture.setPosition(x, y);
        // The line runs from the cannon joint to the aim point, and its angle then rotates the
        // cannon.
        line.update(cannon.getJointPos(), aimTexture.getPosition());
        cannon.setShootAngle(line.getAngle());
    }

    public void setCannon(Cannon cannon) {
        this.cannon = cannon;
        // The shot counter restarts for each new cannon.
        firedCount = 0;
    }

    private void initiateMenu() {
        // At screen height 800, menuSize is 96, giving a 105.6 square button at x 52.8, y 634.88.
        float menuSize = GraphicsManager.screenHeight() * 0.12f;
        menu = new OESUIArea(
                menuSize * 0.55f,
                GraphicsManager.screenHeight() - menuSize * 1.72f,
                menuSize * 1.1f,
                menuSize * 1.1f,
                new UIArea.Excutable() {
                    @Override
                    public void excute(UIArea area) {
                        GameManager.getInstance().bringMenu();
                    }
                });

        menu.setAltasResourceId(R.array.altas4_menu);
    }
}
