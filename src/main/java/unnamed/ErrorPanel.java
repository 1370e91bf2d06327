package unnamed;

import net.torviria.cultris.Cultris;

public final class ErrorPanel extends BaseScreen
{

    private TextButton quitButton;
    private static boolean firstOpen = true;
    private Label infoLabel;
    private float phase;
    private Panel buttons;


    @Override
    public void update()
    {
        super.update();
        // Integer part before the step, compared afterwards so the footer text changes only when
        // the phase crosses a whole number.
        int i = (int)phase;
        phase += Clock.STEP * 0.1F;
        while(phase >= 2.0F) 
            phase -= 2.0F;
        if(i != (int)phase)
        {
            // alternate the footer between the copyright line and the current music track
            switch ((int)phase) 
            {
            default:
                break;

            case 0:
                infoLabel.clearReplacements();
                infoLabel.setText(getCopyright());
                break;

            case 1:
                // The words "sadly not" are added when Lookup.getSScale() is 0. If the track has
                // an artist link, the artist name becomes a link in the rich text, and case 0
                // clears that link again.
                infoLabel.setText((new StringBuilder()).insert(0, "You're ").append(Lookup.getSScale() != 0.0F ? "" : "sadly not ").append("listening to ").append(AudioPlayer.getTrackTitle()).append(" by ").append(AudioPlayer.getTrackArtist()).toString());
                if(AudioPlayer.getArtistLink() != null)
                    infoLabel.addReplacement(AudioPlayer.getTrackArtist(), AudioPlayer.getArtistLink());
                break;
            }
        }
        // Alpha is 2.3 times the distance of the fractional phase from its nearest whole number,
        // capped at 0.5. A fraction of 0.1 gives 0.23, and 0.25 to 0.75 gives 0.5, so the text is
        // invisible exactly when it changes.
        infoLabel.setColor(1.0F, 1.0F, 1.0F, Math.min(2.3F * (0.5F - Math.abs((phase % 1.0F) - 0.5F)), 0.5F));
    }

    @Override
    public boolean onKeyDown(Widget b, int i)
    {
        // Without a Quit button no key is handled.
        if(quitButton == null)
            return false;
        // Key code 1 first moves focus to Quit, and a second press while Quit is active stops the
        // event queue.
        if(i == 1)
        {
            if(getActive() == quitButton)
            {
                eventQueue.requestStop();
                return true;
            } else
            {
                setActive(quitButton);
                return true;
            }
        } else
        {
            return false;
        }
    }

    @Override
    public void onClose()
    {
        ((OnlineGame)Game.instance).resetSession();
        buttons = new Panel(new GridLayout(Axis.X, 0.15F));
        LinkButton kf;
        // Each target screen is created here when the menu is built, not when its button is
        // clicked.
        buttons.add(((Widget) (kf = new LinkButton("Play online", 0.4F, new LobbyScreen()))));
        LinkButton kf1;
        buttons.add(((Widget) (kf1 = new LinkButton("Training", 0.4F, new MainMenuScreen()))));
        LinkButton kf2;
        buttons.add(((Widget) (kf2 = new LinkButton("Options", 0.4F, new OptionsMenu()))));
        // Quit joins the button row and the neighbour links only in this branch, so keyboard
        // navigation reaches it only when it exists.
        if(!Cultris.displayReady)
        {
            quitButton = new LinkButton("Quit", 0.4F, new ClickListener() {

                public void accept(Widget b)
                {
                    ErrorPanel.getGame(ErrorPanel.this).requestStop();
                }

            }
);
            buttons.add(((Widget) (quitButton)));
            GuiUtil.linkNeighbours(new Widget[][] {
                {
                    kf, kf1, kf2, quitButton
                }
            });
        } else
        {
            GuiUtil.linkNeighbours(new Widget[][] {
                {
                    (LinkButton)kf, (LinkButton)kf1, (LinkButton)kf2
                }
            });
        }
        buttons.add(new Spacer(16F, 0.0F));
        Panel panel = new Panel(new GridLayout(Axis.Y, 0.1F));
        panel.add(new Margin(new Label("Cultris II Patch", FontSize.MENU_TITLE), 0.15F, 0.0F, 0.0F, 0.0F));
        panel.add(((Widget) (new BorderPanel(((Widget) (buttons)), 0.0F, 0.0F, ShadeStyle.LIGHT, false, 3))));
        Panel panel1 = new Panel(new MaxSizeLayout());
        panel1.add(((Widget) (panel)));
        infoLabel = new Label(getCopyright());
        infoLabel.setRichText(true);
        infoLabel.setAlignment(TextAlign.CENTER_BOTTOM);
        infoLabel.setTextScale(0.24F);
        infoLabel.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        phase = 0.5F;
        add(((Widget) (panel1)), Layout.centerKey);
        add(((Widget) (new Margin(infoLabel, 0.0F, 0.0F, 0.0F, 0.05F))), Layout.bottomKey);
    }

    @Override
    public void playTransitionSound()
    {
        // firstOpen is static, so only the first ErrorPanel shown in the process opens silently;
        // later ones play the transition sound.
        if(!firstOpen)
            AudioPlayer.play(SoundEvent.UI_TRANSITION, 1.0F);
        firstOpen = false;
    }

    @Override
    public boolean isBlocking()
    {
        return false;
    }

    /**
     * Gives the anonymous Quit listener access to this screen's eventQueue.
     */
    public static EventQueue getGame(ErrorPanel cb1)
    {
        return cb1.eventQueue;
    }

    private String getCopyright()
    {
        return "Copyright \u00a92013 Example Studios. All rights reserved. Release 1.4c.";
    }
}
