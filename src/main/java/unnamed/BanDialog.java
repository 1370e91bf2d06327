/*
 * Builds a ban dialog for one target player and sends the chosen punishment. onClose builds all
 * the widgets: two duration buttons, a cancel button and an IP checkbox, placed in a framed
 * vertical grid. Each duration button reads the checkbox when clicked, picks a PunishmentType,
 * sends a TransferRecord with source and target through Game.instance, then pops the screen from
 * the inherited eventQueue. The static accessors give the anonymous listeners access to private
 * fields and the queue. updateBounds focuses cancelButton, which onClose assigns, so it assumes
 * onClose has already run.
 */
package unnamed;

public final class BanDialog extends DialogScreen {
    private CheckBox ipBox;
    private Player2 target;
    private Panel layout;
    private Player2 source;
    private TextButton cancelButton;

    public static EventQueue getEventQueue( BanDialog dialog ) {
        return dialog.eventQueue;
    }

    public BanDialog( Player2 source, Player2 target ) {
        this.source = source;
        this.target = target;
    }

    @Override
    public boolean handleNavigationKey( Widget widget, int navigation, char key ) {
        // Navigation code 1 closes the dialog; every other code returns false so the caller can
        // handle it.
        switch( navigation ) {
        case 1:
            this.eventQueue.popMenu( this );
            return true;
        default:
            return false;
        }
    }

    @Override
    public void onClose() {
        Panel panel = new Panel( new PanelLayout( 3, 0.2F, 0.0F ) );
        TextButton botton = new TextButton( "A day", new ClickListener() {
            public void accept( Widget widget ) {
                Game network = Game.instance;
                PunishmentType banType;
                // The box is read at click time, so its current state counts: checked gives
                // BANNED_DAY, unchecked gives BANNED_HOST_DAY.
                if ( BanDialog.getIpBox( BanDialog.this ).isChecked() ) {
                    banType = PunishmentType.BANNED_DAY;
                } else {
                    banType = PunishmentType.BANNED_HOST_DAY;
                }

                network.send( new TransferRecord( banType,
                        BanDialog.getSource(BanDialog.this),
                        BanDialog.getTarget(BanDialog.this),
                        null ) );
                // Unlike handleNavigationKey, this pops the screen from getScreen rather than the
                // dialog itself.
                BanDialog.getEventQueue( BanDialog.this ).popMenu( BanDialog.this.getScreen() );
            }
        } );

        panel.add( botton );
        TextButton btton = new TextButton( "A week", new ClickListener() {
            public void accept( Widget widget ) {
                Game network = Game.instance;
                PunishmentType banType;
                // Same mapping as the day button: checked gives BANNED_WEEK, unchecked gives
                // BANNED_HOST_WEEK.
                if ( BanDialog.getIpBox( BanDialog.this ).isChecked() ) {
                    banType = PunishmentType.BANNED_WEEK;
                } else {
                    banType = PunishmentType.BANNED_HOST_WEEK;
                }

                network.send( new TransferRecord(
                        banType,
                        BanDialog.getSource(BanDialog.this),
                        BanDialog.getTarget(BanDialog.this),
                        null ) );
                BanDialog.getEventQueue3( BanDialog.this ).popMenu( BanDialog.this.getScreen() );
            }
        } );

        panel.add( btton );
        this.cancelButton = new TextButton( "Cancel", new ClickListener() {
            public void accept( Widget widget ) {
                BanDialog.getEventQueue2( BanDialog.this ).popMenu( BanDialog.this.getScreen() );
            }
        } );

        panel.add( this.cancelButton );
        // The checkbox must exist before linkNeighbours below, which places it in the navigation
        // grid.
        this.ipBox =
                new CheckBox("Ban all users connecting from the same IP address.", false, FontSize.DEFAULT);
        // The checkbox fills all three top cells, so up from any button leads to it. Columns run
        // right to left, so the checkbox's col 0 call comes last: up null, right itself, down "A
        // day", left null.
        GuiUtil.linkNeighbours( new Widget[][]{{ this.ipBox, this.ipBox, this.ipBox }, { botton, btton, this.cancelButton }} );
        Panel panel1 = new Panel( new Layout() );
        panel1.add( new Label( "For how long do you want to ban \u00ab" + this.target.name + "\u00bb\nfrom game.example?" ), Layout.centerKey );
        panel1.add( new Margin( new Badge( DialogType.QUESTION, 0.8F, 0.8F ), 0.0F, 0.1F, 0.2F, EventQueue.viewSize ), Layout.leftKey );
        // The question row, the checkbox and the buttons are added in that order along the Y axis.
        this.layout = new Panel( new GridLayout( Axis.Y, 0.5F ) );
        this.layout.add( panel1, Anchor.ZOOM );
        this.layout.add( this.ipBox, Anchor.LEFT );
        this.layout.add( panel, Anchor.CENTER );
        this.add( Decorator.createFramed( this.layout ) );
    }

    public static EventQueue getEventQueue2( BanDialog dialog ) {
        return dialog.eventQueue;
    }

    @Override
    public void updateBounds() {
        // The cancel button gets the focus when the bounds are updated.
        this.setActive( this.cancelButton );
    }

    public static Player2 getTarget( BanDialog dialog ) {
        return dialog.target;
    }

    public static Player2 getSource( BanDialog dialog ) {
        return dialog.source;
    }

    public static CheckBox getIpBox( BanDialog dialog ) {
        return dialog.ipBox;
    }

    public static EventQueue getEventQueue3( BanDialog dialog ) {
        return dialog.eventQueue;
    }
}
