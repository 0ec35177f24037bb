/*
 * Drives the real window end to end. SolvoRo.Start runs once for all tests. Each test then presses
 * the restart button, overwrites the random layout through ContentData setters and posts synthetic
 * mouse presses to the frame. Results are read from D and from labels found by layout region and
 * child index. All tests share one window and one field, so each must begin with NewField or
 * Restart. The sleeps give the window's 10 ms timer time to refresh the labels.
 */
package SolvoRo;

import static java.awt.BorderLayout.NORTH;
import static java.awt.BorderLayout.SOUTH;
import static java.awt.event.MouseEvent.BUTTON1;
import static java.awt.event.MouseEvent.BUTTON3;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

//Окно собрано как в main; поле раскладывают сеттеры ContentData, нажатия идут в окно
public class SolvoRoTest {
    private static ContentData D;
    private static JFrame W;
    private static BorderLayout L;
    /**
     * 16 rows times one y,x pair each gives 32 ints.
     */
    private static int[] Wall = new int[32]; //мины столбца 10, парами y,x
    private static int[] Corner; //они же и мина (0,1)

    @BeforeClass
    public static void Start() {
        D = new ContentData(30, 16, 99);
        SolvoRo.Start(D);
        for (Frame F : Frame.getFrames()) if ("Mines".equals(F.getTitle())) W = (JFrame) F;
        L = (BorderLayout) W.getContentPane().getLayout();
        for (int y = 0; y < 16; y++) { Wall[2*y] = y; Wall[2*y+1] = 10; }
        // Arrays.copyOf pads with zeros, so index 32 is row 0 and index 33 sets column 1.
        Corner = Arrays.copyOf(Wall, 34); Corner[33] = 1;
    }

    //табло: NORTH 0 человек, 1 его +N, 3 темп; SOUTH 0 ИИ, 1 его +N, 2 итог, 3 мин осталось, 5 «Заново»
    private static Component Part(String Where, int i) {
        return ((Container) L.getLayoutComponent(Where)).getComponent(i);
    }

    private static String Text(String Where, int i) {
        return ((JLabel) Part(Where, i)).getText();
    }

    private static void Restart() throws Exception {
        // invokeAndWait runs the click on the event thread and returns only after it finishes.
        EventQueue.invokeAndWait(((JButton) Part(SOUTH, 5))::doClick);
        Thread.sleep(100); //табло обновляет таймер окна каждые 10 мс
    }

    //«Заново», затем мины парами y,x; остальные клетки считают мины вокруг
    private static void NewField(int... YX) throws Exception {
        // Restart's NewGame has already cleared visibility and colours, so only the values need
        // replacing. MinesCount stays 99 whatever mines are placed, so the mines-left label still
        // counts from 99.
        Restart();
        for (int y = 0; y < 16; y++) for (int x = 0; x < 30; x++) D.SetField(y, x, 0);
        for (int i = 0; i < YX.length; i += 2) D.SetField(YX[i], YX[i+1], 10);
        for (int i = 0; i < YX.length; i += 2)
            for (int y = YX[i]-1; y <= YX[i]+1; y++)
                for (int x = YX[i+1]-1; x <= YX[i+1]+1; x++)
                    if (D.InField(y, x) && D.GetField(y, x) != 10) D.SetField(y, x, D.GetField(y, x) + 1);
    }

    //нажатие в точке холста (cx, cy); поле рисуется с отступом 40 px, клетка 20 px
    private static void Press(int cx, int cy, int Button) throws Exception {
        // Converts canvas coordinates to frame coordinates, the reverse of what mousePressed does.
        Point P = SwingUtilities.convertPoint(L.getLayoutComponent(BorderLayout.WEST), cx, cy, W);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                new MouseEvent(W, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, P.x, P.y, 1, false, Button));
        // The empty task queued behind the press returns only after the press has been handled.
        EventQueue.invokeAndWait(() -> {});
        Thread.sleep(100);
    }

    private static void PressCell(int y, int x, int Button) throws Exception {
        // 50 is the 40 px margin plus half a cell, so cell (5, 20) is pressed at canvas point
        // (450, 150).
        Press(50 + 20*x, 50 + 20*y, Button);
    }

    private static int Opened() {
        int n = 0;
        for (int y = 0; y < 16; y++) for (int x = 0; x < 30; x++) if (D.GetFieldV(y, x) == 1) n++;
        return n;
    }

    private static int Inc(String Where) {
        // Strips the leading + from " +N"; a blank gain label makes this throw.
        return Integer.parseInt(Text(Where, 1).trim().substring(1));
    }

    @Test
    public void PressOpensCellUnderPointerAndZeroRegion() throws Exception {
        NewField(Wall);
        // y 30 gives floorDiv(30, 20) - 2 = -1, so nothing opens.
        Press(50 + 20*20, 30, BUTTON1); //10 px над полем
        assertEquals(0, Opened());
        // Next to the mines at (0,10) and (1,10) this cell is 2, and the AI finds neither of its
        // rules met.
        PressCell(0, 11, BUTTON1); //цифра: открывается только она
        assertEquals(1, Opened());
        assertEquals(1, D.GetFieldV(0, 11));
        int First = Inc(NORTH);
        // The flood stops at the numbers in column 11, giving 19 columns by 16 rows = 304 open
        // cells, (0, 11) included.
        PressCell(5, 20, BUTTON1); //ноль: открываются столбцы 11..29
        assertEquals(16*19, Opened());
        int Second = Inc(NORTH);
        // 304 cells times 1 plus a tempo between 0 and 1, rounded.
        assertTrue(Second >= 303 && Second <= 606); //клетки × (1 + темп)
        assertEquals("Человек: " + (First + Second), Text(NORTH, 0));
        // The press has just reset LastTurn, and the tempo falls only 0.02 per 100 ms.
        assertTrue(((JProgressBar) Part(NORTH, 3)).getValue() >= 90);
    }

    @Test
    public void RightPressSetsAndTakesOffFlag() throws Exception {
        NewField(0, 0);
        PressCell(3, 3, BUTTON3);
        assertEquals(2, D.GetFieldV(3, 3));
        // The label counts from the constant 99, not from the single mine placed.
        assertEquals("Мин осталось: 98", Text(SOUTH, 3));
        PressCell(3, 3, BUTTON1); //левая на флаге ничего не меняет
        assertEquals(0, Opened());
        PressCell(3, 3, BUTTON3);
        assertEquals(0, D.GetFieldV(3, 3));
        assertEquals("Мин осталось: 99", Text(SOUTH, 3));
    }

    @Test
    public void AIMarksMineAndOpensSafeCellThenPlayerWins() throws Exception {
        NewField(Corner);
        PressCell(5, 5, BUTTON1); //открывает столбцы 0..9, кроме (0,0) и мины (0,1)
        // (0, 2) is a 1 whose only unknown neighbour is (0, 1), and each column-9 number marks the
        // column-10 mines next to it.
        assertEquals(23, D.GetFieldC(0, 1));
        assertEquals(23, D.GetFieldC(7, 10));
        // (1, 0) is a 1 that already has its mark at (0, 1), so the AI opens (0, 0).
        assertEquals(1, D.GetFieldV(0, 0));
        assertEquals(20, D.GetFieldC(0, 0));
        // 99 minus 17 marks: 16 in column 10 plus (0, 1).
        assertEquals("Мин осталось: 82", Text(SOUTH, 3));
        assertTrue(Text(SOUTH, 0).endsWith("AI: 1"));
        assertEquals(1, Inc(SOUTH));
        PressCell(5, 20, BUTTON1); //последние безопасные клетки
        // The human's points far exceed the AI's 1, so HP > AIP and the game is won.
        assertEquals("  Ты победил!!!  ", Text(SOUTH, 2));
    }

    @Test
    public void MineLosesAndRestartStartsNewGame() throws Exception {
        NewField(Corner);
        PressCell(5, 5, BUTTON1);
        // The AI has marked this cell, but PlayerTurn checks only visibility, so pressing it still
        // loses.
        PressCell(3, 10, BUTTON1); //мина
        assertEquals(22, D.GetFieldC(3, 10));
        assertEquals("  Ты проиграл!!!  ", Text(SOUTH, 2));
        int Before = Opened();
        PressCell(5, 20, BUTTON1);
        // After a loss, presses are ignored.
        assertEquals(Before, Opened());
        Restart();
        assertEquals("", Text(SOUTH, 2).trim());
        // Restart restores the 18-point font.
        assertEquals(18, Part(SOUTH, 2).getFont().getSize());
        assertEquals(0, Opened());
        assertEquals(0, D.IsReveal);
        assertEquals("Человек: 0", Text(NORTH, 0));
        assertTrue(Text(SOUTH, 0).endsWith("AI: 0"));
        int y = 0, x = 0;
        // Scans row by row for the first cell of the new random layout that is not a mine.
        while (D.GetField(y, x) == 10) if (++x == 30) { x = 0; y++; }
        PressCell(y, x, BUTTON1);
        assertTrue(Opened() > 0);
    }
}
