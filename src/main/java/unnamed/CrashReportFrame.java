/*
 * Shows a crash dialog that collects a description and an optional email, posts them with system
 * details and the stack trace as a plain-text report, then exits. The constructor builds and shows
 * the window. The button and the close box both dispose it, and the resulting windowClosed event
 * calls sendCrashReport with the typed text. If the upload or report building fails, writeErrorLog
 * writes a local file and shows a native alert instead.
 */
package unnamed;

import java.awt.Button;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Calendar;

import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;

public final class CrashReportFrame extends Frame
{	
	/**
	 * Runs on the AWT event thread, because windowClosed calls it, and blocks for the whole
	 * network round trip. Any exception, including one thrown inside buildReport, lands in the
	 * catch and falls back to the local log.
	 */
	public void sendCrashReport(final EventQueue eventQueue, Throwable t, String description, String email)
	{
		try
		{
			URL url = new URL("http://game.example/crashreport.aspx?v=c2");
			URLConnection con = url.openConnection();
			
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			
			OutputStreamWriter sw = new OutputStreamWriter(con.getOutputStream());
			// The body is one form field named report, URL-encoded as UTF-8 so that newlines and
			// symbols in the stack traces survive.
			sw.write("report=" + URLEncoder.encode(buildReport(eventQueue, t, description, email), "UTF-8"));
			sw.flush();
			sw.close();

			// Reads and discards the whole response; requesting the input stream completes the
			// exchange, and an HTTP error status surfaces here as an exception.
			InputStream rd = con.getInputStream();
			for (int i = rd.read(); i != -1; i = rd.read());
			rd.close();
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			
			writeErrorLog(eventQueue, t);
		}
		
		// Exits with status 0 whether the report was sent or only logged locally.
		System.exit(0);
	}
	
	/**
	 * Sections are separated by dashed rules: header lines, the menu dump, the stack traces, and
	 * the user's text. The writer and bos.toString both use the platform default charset.
	 */
	private String buildReport(EventQueue eventQueue, Throwable t, String description, String email)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream(8192);
        PrintWriter		      ps = new PrintWriter(bos);
		
		// Local time as year-month-day hour:minute:second, each field zero-padded.
		ps.println(String.format("%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS", Calendar.getInstance()));
		ps.println("1.4c 29");
		ps.println("From: " + email + " (" + 
				Lookup.getString(PlayerSlot.PLAYER_1.code + "li") + "/" +
				Lookup.getString(PlayerSlot.PLAYER_1.code + "a") + ")");
		ps.println("Cores: " + Runtime.getRuntime().availableProcessors() + "");
		// These lookups may throw, so each is wrapped on its own and a failure drops only its
		// line.
		try  { ps.println("Adapter: " + Display.getAdapter()); } catch (Exception e2) {  }
		try  { ps.println("Sound: " + AudioPlayer.getDeviceName()); } catch (Exception e2) {  }
        ps.println("OS: " + System.getProperty("os.name") + " " + System.getProperty("os.arch") + " " + System.getProperty("os.version"));
        // Integer division, so 1536 free bytes print as 1kb.
        ps.println("Mem: " + Runtime.getRuntime().freeMemory()/1024 + "kb free of " + Runtime.getRuntime().totalMemory()/1024 + "kb");
        ps.println("Machine: " + Lookup.getString("uuid"));
        ps.println("JVM: " + System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version"));
        ps.println("Time: " + String.format("%.1f", MathUtil.clockSeconds()));
        ps.println("-------------------------------------------");
        if (eventQueue != null)
        	eventQueue.dumpMenus(ps);
        ps.println("-------------------------------------------");
        
        Throwable parent = t;
        t.printStackTrace(ps);
        // Here parent and t always refer to the same throwable, so each pass steps one cause
        // deeper and prints it after Caused by.
        while (t.getCause() != null)
        {
        	t = parent.getCause();
        	parent = t;
        	
        	ps.print("Caused by ");
        	t.printStackTrace(ps);
        }
        
        ps.println("-------------------------------------------");
        ps.println(description);
        
        ps.close();
        
        return bos.toString();
	}
	
	/**
	 * Adds 16 pixels on every side beyond the native border, so pack leaves a margin around the
	 * components.
	 */
	public Insets getInsets() 
	{
		Insets in = super.getInsets();
		
		in.bottom += 16;
		in.top += 16;
		in.left += 16;
		in.right += 16;
		
		return in;
	} 
	
	public CrashReportFrame(final EventQueue eventQueue, final Throwable t) throws Exception
	{
		super("Cultris II");
		
		setIconImage(CursorImages.getIconImage());
		
		// not resizable
		setResizable(false);
		
		// set a layout
		setLayout(new GridBagLayout());
		
		final GridBagConstraints gc = new GridBagConstraints();
		
		// create a header
		final Label lbl1 = new Label("Oh oh, it looks like Cultris II just crashed. Sorry about that!");
		lbl1.setFont(new Font("SansSerif", Font.BOLD, 15));
		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		add(lbl1, gc);
		
		// create a description box
		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		add(new Label("Please help us fix this problem! What did you do before it crashed?"), gc);
		final TextArea taDescription = new TextArea(null, 6, 0, 1);
		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		add(taDescription, gc);
		
		// email address..
		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		// gc is shared by every add, so an inset change carries over to later components until it
		// is reset.
		gc.insets.top = 16;
		add(new Label("It might happen that we'd like to ask you some additional questions in order to"), gc);
		// The negative inset pulls the second label up against the first so both read as one
		// paragraph.
		gc.insets.top = -5;
		add(new Label("fix the bug. Please leave your email address if you're ok with that."), gc);
		
		final TextField textField = new TextField();
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.insets.top = 0;
		add(textField, gc);
		
		// Send button
		final Button btn = new Button("Send report");
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.anchor = GridBagConstraints.EAST;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.top = 8;
		add(btn, gc);
		
		btn.addActionListener(new ActionListener() 
		{
            /**
             * Disposing the frame fires windowClosed, which sends the report.
             */
            public void actionPerformed(final ActionEvent e) 
            {
            	CrashReportFrame.this.dispose();
            }
        });
		
		addWindowListener(new WindowAdapter() 
		{
			// Disposing here funnels the close box into windowClosed, so closing also sends the
			// report.
			public void windowClosing(WindowEvent e) 
			{
				CrashReportFrame.this.dispose();
			}
			
			public void windowClosed(WindowEvent e)
			{
				CrashReportFrame.this.sendCrashReport(eventQueue, t, taDescription.getText(),
						textField.getText());
			}
		});
		
		pack();
		// A null argument centres the packed frame on the screen.
		setLocationRelativeTo(null);
		setVisible(true);
	}
	
	/**
	 * Overwrites errlog.txt in the working directory and shows a blocking alert. Errors while
	 * writing the file are swallowed, so the alert still appears.
	 */
	public static void writeErrorLog(EventQueue eventQueue, Throwable t)
	{
		try
		{
			final PrintWriter ps = new PrintWriter("errlog.txt");
			ps.println("---------------------------------------");
			ps.println(String.format("%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS", Calendar.getInstance()));
			ps.println("1.4c 29");
			if (eventQueue != null)
				eventQueue.dumpMenus(ps);
			t.printStackTrace(ps);
			ps.close();
		}
		catch (Throwable t2)
		{
			// we can't do anything at this point, really.
		}
		
		Sys.alert("Cultris II", "Cultris II crashed and we couldn't send a report automatically.\n" +
				"Please post in our forum on http://game.example/ and attach the\n" +
				"file errlog.txt from the application directory.\n\n" +
				"Thank you very much!");
	}
	
	private static final long serialVersionUID = 1L;
}
