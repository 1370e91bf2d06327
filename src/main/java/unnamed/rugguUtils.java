/*
 * Static helpers that scan a text file line by line: fetching one line by position, counting lines
 * that begin with certain letters after a three-line header, and measuring a block of lines after
 * a header. Every reader is closed in a finally block.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class rugguUtils
{
    public static void main(String[] args)
    {
    }

    /**
     * Lines are numbered from 1; an n past the end or below 1 returns an empty string, as does an
     * IOException after its stack trace is printed.
     */
    public static String getNthLn(int n, String file)
    {
        String filePath = file;
        BufferedReader reader;

        try
        {
            reader = new BufferedReader(new FileReader(filePath));

            try
            {
                int lineNumber = 1;

                String currentLine;

                while ((currentLine = reader.readLine()) != null)
                {
                    if(lineNumber == n)
                    {
                        return currentLine;
                    }

                    ++lineNumber;
                }

                return "";
            }
            finally
            {
                reader.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public static int countStages(String p) throws IOException
    {
        int stages = 0;
        BufferedReader br = null;
        String line = "";
        br = new BufferedReader(new FileReader(p));

        for(int i = 0; i < 3; ++i)
        {
            br.readLine();
        }

        try
        {
            for(line = br.readLine(); line != null; line = br.readLine())
            {
                // Blank lines are skipped here, whereas countLines stops at them; charAt(0) is
                // reached only on non-empty lines.
                if(line.equals(""))
                {
                    continue;
                }
                else
                {
                    char c = line.charAt(0);
                    if(c == 'I' || c == 'J' || c == 'L' || c == 'O' || c == 'S' || c == 'T' || c == 'X' || c == 'Z')
                    {
                        ++stages;
                    }
                }
            }
        }
        finally
        {
            if(br != null)
            {
                br.close();
            }

        }

        return stages;
    }

    /**
     * Skips h header lines, then counts lines until a blank line, a line starting with '#' (char
     * 35) or end of file; after 2 header lines, "a", "b", "c", "" gives 3.
     */
    public static int countLines(String p, int h) throws IOException
    {
        int linenum = 0;
        BufferedReader br = null;
        String line = "";
        br = new BufferedReader(new FileReader(p));

        for(int i = 0; i < h; ++i)
        {
            br.readLine();
        }

        try
        {
            for(line = br.readLine(); line != null; line = br.readLine())
            {
                if(line.equals(""))
                {
                    break;
                }

                char c = line.charAt(0);

                if(c == 35)
                {
                    break;
                }

                ++linenum;
            }
        }
        finally
        {
            if(br != null)
            {
                br.close();
            }

        }

        return linenum;
    }
}
