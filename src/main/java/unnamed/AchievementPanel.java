/*
 * Keeps one shared overlay screen that shows stacked, timed popups for achievements and
 * notifications, plus a per-second frame counter shown only in debug mode. addAchievement and
 * addNotification each build a bordered panel, add a Popup to the popups list and place it just
 * below the newest one. update slides the stack toward a fixed rest height and ages each popup,
 * dropping it once its time runs out. background fades each popup from its remaining time, draws
 * the screen, then handles the counter. suspend and resume pause update with a nesting count.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AchievementPanel extends BaseScreen
{

    /**
     * Popup panel size is popupWidth by popupHeight, used both to size each panel and to space the
     * stack.
     */
    private static final float popupWidth = 3F;
    /**
     * Created only in onClose. addAchievement, addNotification, background and update all
     * need onClose to have run first.
     */
    private List popups;
    private Label counterLabel;
    private static AchievementPanel instance;
    /**
     * Toggled from onKeyDown; when false the counter is still updated but never drawn.
     */
    private boolean debugVisible;
	/**
	 * Frames counted since lastTickTime; shown and reset about once a second of EventQueue time.
	 */
	private int count;
	private double lastTickTime;
    private static final float popupHeight = 1.45F;

    @Override
    public void playTransitionSound()
    {
    }

    /**
     * Together with containsPoint returning false, the overlay never claims pointer input, so
     * clicks reach whatever lies beneath it.
     */
    @Override
	public Widget hitTest(float f, float f1)
    {
        return null;
    }

    private AchievementPanel()
    {
        counterLabel = new Label();
        counterLabel.setColor(1.0F, 1.0F, 1.0F);
        counterLabel.setTextScale(0.25F);
    }

    /**
     * Key codes are compared as bare literals: 66 toggles the debug counter and 64 skips to the
     * next music track. Any other key returns false so it stays unhandled here.
     */
    @Override
	public boolean onKeyDown(Widget b, int i)
    {
        if(i == 66)
        {
            debugVisible = !debugVisible;
            return true;
        }
        if(i == 64)
        {
            AudioPlayer.nextTrack();
            return true;
        } else
        {
            return false;
        }
    }

	/**
	 * maxTime and timeLeft both start at time, so the fade in background starts from zero. A null
	 * type builds the popup without a badge beside the title.
	 */
	public void addAchievement(DialogType type, String heading, String message, final float time)
    {
        Popup o = new Popup() {
            {
                title = new Label(heading);
                title.setTextScale(0.25F);
                text = new Label(message, FontSize.DEFAULT, true);
                text.setAlignment(TextAlign.LEFT_TOP);
                text.setTextScale(0.2F);
                Panel panel1 = new Panel(new Layout());
                Panel panel2 = new Panel(new Layout());
                panel2.add(title, Layout.centerKey);
                if(type != null)
                    panel2.add(((Widget) (new Margin(new Badge(type, 0.2F, 0.2F), 0.0F, 0.07F, 0.1F, 0.07F))), Layout.leftKey);
                panel1.add(panel2, Layout.topKey);
                panel1.add(new Margin(text, 0.0F, 0.08F, 0.0F, 0.0F), Layout.centerKey);
                panel = new BorderPanel(panel1, 0.2F, 0.2F, false, ShadeStyle.DARK, true);
                panel.setSize(AchievementPanel.popupWidth, AchievementPanel.popupHeight);
                maxTime = time;
                timeLeft = time;
            }
        }
        ;
        // The first popup sits popupHeight + 0.1 below half of viewSize; each later one sits the
        // same distance below the newest popup. For a viewSize of 9 that gives y = 4.5 - 1.55 =
        // 2.95, then 1.4, and so on.
        float f = EventQueue.viewSize * 0.5F;
        if(!popups.isEmpty())
            f = ((Popup)popups.get(popups.size() - 1)).panel.y;
        popups.add(o);
        add(o.panel);
        o.panel.setPosition(4.9F, (f - AchievementPanel.popupHeight) - 0.1F);
    }

    /**
     * Builds the same layout as addAchievement but with no badge and a fixed lifetime of 8.
     */
    public void addNotification(final String heading, final String message)
    {
        Popup o = new Popup() {
            {
                title = new Label(heading);
                title.setTextScale(0.25F);
                text = new Label(message, FontSize.DEFAULT, true);
                text.setAlignment(TextAlign.LEFT_TOP);
                text.setTextScale(0.2F);
                Panel panel1 = new Panel(new Layout());
                Panel panel2 = new Panel(new Layout());
                panel2.add(title, Layout.centerKey);
                if((DialogType) null != null)
                    panel2.add(((Widget) (new Margin(new Badge((DialogType) null, 0.2F, 0.2F), 0.0F, 0.07F, 0.1F, 0.07F))), Layout.leftKey);
                panel1.add(panel2, Layout.topKey);
                panel1.add(new Margin(text, 0.0F, 0.08F, 0.0F, 0.0F), Layout.centerKey);
                panel = new BorderPanel(panel1, 0.2F, 0.2F, false, ShadeStyle.DARK, true);
                panel.setSize(AchievementPanel.popupWidth, AchievementPanel.popupHeight);
                maxTime = 8F;
                timeLeft = 8F;
            }
        }
        ;
        float f = EventQueue.viewSize * 0.5F;
        if(!popups.isEmpty())
            f = ((Popup)popups.get(popups.size() - 1)).panel.y;
        popups.add(o);
        add(o.panel);
        o.panel.setPosition(4.9F, (f - AchievementPanel.popupHeight) - 0.1F);
    }

    @Override
	public void background(boolean flag, float f)
    {
        for(Iterator iterator = popups.iterator(); iterator.hasNext();)
        {
            Popup o = (Popup)iterator.next();
            // fade in quickly, fade out as the remaining time runs down
            float f1 = Math.min(o.timeLeft, 4F * (o.maxTime - o.timeLeft));
            if(f1 > 1.0F)
                f1 = 1.0F;
            o.panel.setScale(f1);
            o.title.setColor(1.0F, 1.0F, 1.0F, f1);
            o.text.setColor(1.0F, 1.0F, 1.0F, f1);
        }

        // Runs after the scale and alpha are set, so popups draw with this frame's fade.
        super.background(flag, f);
        if(!flag)
        {
            // A dirty queue adds two to the count for this frame instead of one.
            if(eventQueue.dirty)
                	count++;
            count++;
            // Once more than a second has passed, the count is written to the label and the label
            // is sized to its text and placed against the right edge at x = 16 minus its width.
            if((lastTickTime + 1.0D) < EventQueue.getCurrentTime())
            {
                counterLabel.setText((new StringBuilder()).append(count).append("").toString());
                counterLabel.setSize(0.25F * TextLabel.getStringWidth(counterLabel.getText()), 0.25F * TextLabel.getTotalHeight());
                counterLabel.setPosition(16F - counterLabel.width, 0.0F * counterLabel.height);
                // The count restarts at 0, or at 0 or -1 at random when the queue is dirty, since
                // (int)(2 * random) is 0 or 1.
                count = (eventQueue.dirty) ? -(int)(2d * Math.random()) : 0;
                lastTickTime = EventQueue.getCurrentTime();
            }
        }
        if(debugVisible)
            counterLabel.render(flag, f);
    }

    /**
     * Number of suspend calls not yet matched by resume; update moves nothing while it is
     * positive.
     */
    private int suspendCount = 0;

    public void resume()
    {
        // Clamped at zero so that extra resume calls cannot cancel a later suspend.
        suspendCount--;
        if(suspendCount < 0)
            suspendCount = 0;
    }

    public void suspend()
    {
        suspendCount++;
    }

    @Override
	public void update()
    {
        super.update();
        // super.update still runs, but while suspended popups neither move nor lose time.
        if(suspendCount > 0)
            return;
        Iterator iterator = popups.iterator();
        // flag marks the oldest popup; flag1 records whether it moved, so that every later popup
        // moves by the same step and the spacing is kept.
        boolean flag = true;
        boolean flag1 = false;
        while(iterator.hasNext()) 
        {
            Popup o = (Popup)iterator.next();
            if(flag)
            {
                if(o.panel.y < ((EventQueue.viewSize * 0.5F) - AchievementPanel.popupHeight) - 0.1F)
                {
                    flag1 = true;
                    o.panel.setPosition(o.panel.x, o.panel.y + Clock.STEP * 4F);
                }
                flag = false;
            } else
            if(flag1)
                o.panel.setPosition(o.panel.x, o.panel.y + Clock.STEP * 4F);
            // Time runs down at twice Clock.STEP per update. Removing through the iterator lets
            // the loop drop expired popups while it is still walking the list.
            o.timeLeft -= Clock.STEP * 2.0F;
            if(o.timeLeft <= 0F)
            {
                remove(o.panel);
                iterator.remove();
            }
        }
    }

	@Override
	public boolean onKeyTyped(Widget b, int i, char c)
    {
        return false;
    }

	@Override
	public boolean containsPoint(float f, float f1)
    {
        return false;
    }

    /**
     * Creates the single instance on first use; later calls return that same object.
     */
    public static AchievementPanel getInstance()
    {
        if(instance == null)
            instance = new AchievementPanel();
        return instance;
    }

    /**
     * For a rule with points 10 and description "First win", the text reads "10G: First win
     * unlocked.", shown with an INFO badge for 18.
     */
    public void onAchievementUnlocked(Rule uf)
    {
        addAchievement(DialogType.INFO, "Achievement", (new StringBuilder()).insert(0, uf.points).append("G: ").append(uf.description).append(" unlocked.").toString(), 18F);
    }

    @Override
	public void onClose()
    {
        // Each call sets a fresh layout and starts an empty popup list.
        setLayout((new EmptyListener()));
        popups = new ArrayList();
    }



    /**
     * Record per popup: its panel and labels, with timeLeft counting down from maxTime to drive
     * the fade and the removal.
     */
    static class Popup
    {

        public BorderPanel panel;
        public Label text;
        public float timeLeft;
        public float maxTime;
        public Label title;
    }

	/**
	 * counterLabel is never added as a child, so it must be given the event queue here before it
	 * can render.
	 */
	@Override
	public void setEventQueue(EventQueue fe) {
		super.setEventQueue(fe);
		counterLabel.setEventQueue(fe);
	}
}
