/*
 * Launches the game and draws it in a Swing window. Start builds MinesLogic, IILogic and this
 * window on one ContentData and links them to each other. A background thread wakes every 10 ms,
 * asks MinesLogic to push the current scores back through UpdatePoints, and repaints the frame.
 * Presses on the frame are turned into cell coordinates and passed to MinesLogic.PlayerTurn, and
 * painting reads the field straight from D every time. isgameEnd is set by UpdatePoints on a win
 * or loss and cleared by the restart button; while it is set, presses are blocked.
 */
package SolvoRo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SolvoRo {
    /**
     * The field that is painted and handed to ML and II; DebugCurrent can swap it for another
     * instance.
     */
    private ContentData D;
    private MinesLogic ML;
    private IILogic II;
    private GraphicUI GUI; //окно вывода программы сапёра
    /**
     * Field snapshots that DebugCurrent picks from by slider position.
     */
    private ArrayList<ContentData> DebugList;
    private Runnable Refresh;
    private boolean isgameEnd; //для отключения нек функций при конце игры

    public static void main(String[] args) {
        Start(new ContentData(30, 16, 99)); //поле 30 на 16, 99 мин
    }

    //создаёт логику, ИИ и окно на поле D и связывает их
    static void Start(ContentData D) {
        // Each constructor receives the same D, so the logic, the AI and the painting all share
        // one field.
        MinesLogic ML = new MinesLogic(D);
        IILogic II = new IILogic(D);
        // The window is built, made visible and its timer thread started inside this constructor,
        // before the links below are set.
        SolvoRo GUI = new SolvoRo(D);
        GUI.GetLinks(ML, II);
        // ML needs the window before its first UpdatePoints and the AI before its first
        // PlayerTurn; II needs ML before refreshII or IITurn.
        ML.GetLinks(GUI, II);
        II.GetLinks(ML);
    }

    public void SetStat(String St){}

    public SolvoRo(ContentData D) {
        this.D = D;
        // GraphicUI takes the window size from D, so D is assigned first.
        GUI = new GraphicUI();
        isgameEnd = false;
        /////////////ТАЙМЕР//////////////////////
        Refresh = new Runnable() {
            public void run() {
                // The loop never ends. It polls ML every 10 ms and then repaints, so ML must be
                // set through GetLinks before its first pass. EXIT_ON_CLOSE ends the process and
                // stops this thread with it.
                while (true) {
                    pause(10);
                    // With zero increments this only recomputes the tempo and mines left and sends
                    // them to the labels.
                    ML.UpdatePoints(0,0);
                    UpdateContent();
                }
            }
        };
        new Thread(Refresh).start();
    }

    public void pause(double t){
        try {
            // t is truncated to whole milliseconds. A t of exactly 99 sleeps an extra second,
            // about 1099 ms in all.
            if (t > 0) Thread.sleep((int) (t));
            if (t == 99) Thread.sleep(1000);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so the caller can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    /////////////ОКОННАЯ ПРОГРАММА//////////////////////
    private class GraphicUI extends JFrame implements MouseListener, ActionListener{
        /**
         * The size of one cell in pixels, also used as the margin unit; the canvas, the grid and
         * the mouse mapping all scale from these two values.
         */
        private int xOffset = 20;
        private int yOffset = 20;
        private int WXSize; private int WYSize; //размер окна
        /**
         * 0 draws grid lines and shows AI marks; any other value draws cells only, with AI marks
         * shown as plain closed cells.
         */
        private int ISXY = 0; //режим отрисовки поля
        private DrawCanvas canvas;
        private JTextArea outgoing;
        /**
         * Raw frame coordinates of the last press, before conversion to canvas coordinates.
         */
        private int yClick,xClick;
        /**
         * While this is false, moving the slider only updates the text field.
         */
        private boolean SlideUpdate = false;
        private JSlider slide; private JTextField tfield; //слайдер-контроль движения
        /**
         * These are package-visible so the outer class's UpdatePoints can write them directly.
         */
        JLabel labelH1; JLabel labelH2; JLabel labelAI1; JLabel labelAI2; JProgressBar progressBar;
        JLabel labelH3; JLabel labelH5; JLabel labelH4;
        /////////////Элементы слайдера//////////////////////
        private class BoundedChangeListener implements ChangeListener { //слайдер-контроль движения
            public void stateChanged(ChangeEvent changeEvent) {
                tfield.setText(String.valueOf(slide.getValue()));
                if (SlideUpdate) DebugCurrent();
            }
        }
        /////////////МАИНПРОГРАММА//////////////////////
        private GraphicUI(){
            ///////////////ПАРАМЕТРЫ ФРЕЙМА/////////////////////////
            super("Mines");
            // Each cell is 20 px. A 30 by 16 field gives 600 by 320, and the window 680 by 560.
            WXSize = D.getxl() * xOffset;
            WYSize = D.getyl() * yOffset;
            setSize(WXSize + xOffset*4, WYSize + yOffset*12);
            setResizable(false);
            setLocationRelativeTo(null);
            // Closing the window ends the process, which also stops the refresh thread.
            setDefaultCloseOperation(EXIT_ON_CLOSE);
            addMouseListener(this);

            Container cp = getContentPane();
            cp.setLayout(new BorderLayout());
            canvas = new DrawCanvas();
            JPanel panel2 = new JPanel();
            JPanel panel3 = new JPanel();
            JPanel panel4 = new JPanel();//верхнее табло
            // Two cells of margin on every side, matching the (i+2) and (j+2) shifts used when
            // drawing.
            canvas.setPreferredSize(new Dimension(WXSize + xOffset*4, WYSize + yOffset*4));
            // panel2 holds no components and only fills the east side.
            panel2.setPreferredSize(new Dimension(WXSize + 350, WYSize));
            panel3.setPreferredSize(new Dimension(WXSize, 70 + WYSize / 10));
            panel4.setPreferredSize(new Dimension(WXSize, WYSize / 10));
            panel2.setLayout(new FlowLayout());
            panel3.setLayout(new FlowLayout());
            panel4.setLayout(new FlowLayout());
            // The tests find labels by region and child position, so adding or reordering children
            // of panel4 or panel3 changes what they read.
            cp.add(panel4, BorderLayout.NORTH);
            cp.add(canvas, BorderLayout.WEST);
            cp.add(panel2, BorderLayout.EAST);
            cp.add(panel3, BorderLayout.SOUTH);
            /////////////ЭЛЕМЕНТЫ ИНФОРМАЦИОННОЙ ПАНЕЛИ//////////////////////
            labelH1 = new JLabel(); labelH1.setText("Человек: ");
            labelH1.setForeground(new Color(255, 122, 24)); labelH1.setFont(new Font("Verdana", Font.BOLD, 18));
            panel4.add(labelH1);

            labelH2 = new JLabel(); labelH2.setText("  ");
            labelH2.setForeground(new Color(241, 64, 4)); labelH2.setFont(new Font("Verdana", Font.BOLD, 18));
            panel4.add(labelH2);

            labelH4 = new JLabel(); labelH4.setText("Темп:"); labelH4.setFont(new Font("Verdana", Font.BOLD, 18));
            labelH4.setForeground(new Color(255, 122, 24));
            panel4.add(labelH4);

            progressBar = new JProgressBar();
            progressBar.setStringPainted(true);
            progressBar.setForeground(new Color(255, 122, 24));
            // 30 is only the starting value; the first timer pass replaces it with HSpeed * 100.
            progressBar.setMinimum(0); progressBar.setMaximum(100); progressBar.setValue(30);
            panel4.add(progressBar);

            labelAI1 = new JLabel(); labelAI1.setText("AI: ");
            labelAI1.setFont(new Font("Verdana", Font.BOLD, 18));
            labelAI1.setForeground(new Color(95, 95, 212));
            panel3.add(labelAI1);

            labelAI2 = new JLabel(); labelAI2.setText("   ");
            labelAI2.setFont(new Font("Verdana", Font.BOLD, 18));
            labelAI2.setForeground(new Color(104, 43, 188));
            panel3.add(labelAI2);

            // The run of spaces gives the result label its width before any win or loss text
            // appears.
            labelH3 = new JLabel(); labelH3.setText("               ");
            labelH3.setFont(new Font("Verdana", Font.BOLD, 18));
            labelH3.setForeground(new Color(230, 5, 55));
            panel3.add(labelH3);

            labelH5 = new JLabel(); labelH5.setText("Мин осталось"); labelH5.setFont(new Font("Verdana", Font.BOLD, 18));
            labelH5.setForeground(new Color(7, 121, 0));
            panel3.add(labelH5);

            // labelH6 is kept in no field, so nothing ever changes its blank text.
            JLabel labelH6 = new JLabel(); labelH6.setText("  "); labelH6.setFont(new Font("Verdana", Font.BOLD, 18));
            labelH6.setForeground(new Color(95, 95, 212));
            panel3.add(labelH6);

            JButton button1 = new JButton("Заново");
            button1.setFont(new Font("Verdana", Font.BOLD, 18));
            button1.setForeground(new Color(7, 121, 0));
            panel3.add(button1);

            button1.addActionListener(new ActionListener(){
                @Override
                public void actionPerformed(ActionEvent e){
                    // isgameEnd is cleared after the logic resets, so the old game's end can't block
                    // the new one, and labelH3 loses its win or loss text and large font.
                    II.refreshII();
                    isgameEnd = false;
                    labelH3.setText("               ");
                    labelH3.setFont(new Font("Verdana", Font.BOLD, 18));
                    // The labels catch up on the timer's next pass, while this repaint shows the
                    // new closed field at once.
                    canvas.repaint();
                }
            });

            //Завершение работы объекта отображения
            setVisible(true);
            canvas.repaint();
        }

        private void DebugCurrent() {
            // Swaps the field for the snapshot at the slider position and rebinds ML and II to it.
            // Later moves and paints then use that snapshot, and the previous field object is no
            // longer updated by them.
            if (DebugList.size() > 0) {
                D = DebugList.get(slide.getValue());
                ML.GetContent(D);
                II.GetContent(D);
                String debugtext = "";
                debugtext += D.getDebugString() + "\n";
                outgoing.setText(debugtext);
                canvas.repaint();
            }
        }

        /**
         * p selects the role: 0 background, 1 grid lines, 2 closed, 3 open, 4 mine, 5 flag letter,
         * 6 digit text, 7 another fill. Unknown p gives the background green. It is called several
         * times per cell on each paint, and each call allocates every Color.
         */
        public Color GetCol(int y, int x, int p){
            Color CGrid = new Color(0, 0, 0); //чёрный
            Color COpen = new Color(255, 200, 0);
            Color CText = new Color(100, 0, 255);
            Color CClosed = new Color(255, 220, 0);
            Color CRed = new Color(255, 0, 0);
            Color CBack = new Color(100, 255, 100); //0
            Color CSix = new Color(240, 240, 0);
            Color CT1 = new Color(255,151,170);
            Color CT2 = new Color(157,194,255);
            Color CT3 = new Color(255,96,220);
            Color CT4 = new Color(185,227,92);
            Color CT5 = new Color(243,243,224);
            Color CT6 = new Color(255,187,228);
            Color CT7 = new Color(243,5,4);
            Color CT8 = new Color(250,166,154);
            Color CT9 = new Color(255,209,214);
            Color CT10 = new Color(31,31,190);
            Color CT11 = new Color(0,219,235);
            Color CT12 = new Color(157,157,157);
            Color CT13 = new Color(78,78,88);
            Color CT14 = new Color(255, 220, 0);

            Color CT15 = new Color(176,224,230);
            Color CT16 = new Color(230,41,189);
            Color CT17 = new Color(47,255,6);
            Color CT18 = new Color(255,89,0);
            Color CT19 = new Color(255,179,138);
            Color CT20 = new Color(95, 95, 212);
            Color CT21 = new Color(0,214,230);
            Color CT22 = new Color(255,203,202);
            Color CT23 = new Color(208,140,208);
            Color CT24 = new Color(228,228,228);

            // The background and grid colours don't depend on the cell.
            if (p==0) return CBack;
            if (p==1) return CGrid;
            // For a mine (p 4), codes 22 and 21 are checked before the general table, so they get
            // CT18 and CT16 instead of CT22 and CT21.
            if (p==4 && D.GetFieldC(y,x) ==22) return CT18;
            if (p==4 && D.GetFieldC(y,x) ==21) return CT16;

            // For closed, open and mine cells, a nonzero C code replaces the base colour. Code 14
            // and any unlisted code fall to the default CT14.
            if (p==2 || p==3 || p==4) {
                if (D.GetFieldC(y,x) != 0){
                    // Example: a cell the AI opened has code 20 and fills with CT20, and an AI
                    // mark has code 23 and gets CT23.
                    switch (D.GetFieldC(y,x)) {
                        case 1:
                            return CT1;
                        case 2:
                            return CT2;
                        case 3:
                            return CT3;
                        case 4:
                            return CT4;
                        case 5:
                            return CT5;
                        case 6:
                            return CT6;
                        case 7:
                            return CT7;
                        case 8:
                            return CT8;
                        case 9:
                            return CT9;
                        case 10:
                            return CT10;
                        case 11:
                            return CT11;
                        case 12:
                            return CT12;
                        case 13:
                            return CT13;
                        case 15:
                            return CT15;
                        case 16:
                            return CT16;
                        case 17:
                            return CT17;
                        case 18:
                            return CT18;
                        case 19:
                            return CT19;
                        case 20:
                            return CT20;
                        case 21:
                            return CT21;
                        case 22:
                            return CT22;
                        case 23:
                            return CT23;
                        case 24:
                            return CT24;
                        default:
                            return CT14;
                    }
                }
                else if (p==2) return CClosed;
                else if (p==3) return COpen;
                else if (p==4) return CRed;
            }
            // The flag letter uses the same red whatever the cell's colour code.
            if (p==5) return CRed;
            if (p==6) return CText;
            if (p==7) return CSix;
            return CBack;
        }

        /////////////Кисть для ПОЛЯ//////////////////////
        private class DrawCanvas extends JPanel{
            @Override
            public void paintComponent(Graphics g){
                super.paintComponent(g);
                Font font = new Font("Tahoma", Font.BOLD, 12);
                //Создание шрифта
                g.setFont(font);
                // Mode 0 also draws grid lines. Any other mode draws cells only.
                if (ISXY == 0){
                    //сетка поля
                    g.setColor(GetCol(0,0,1));
                    int i,j;
                    // There are xl+1 vertical and yl+1 horizontal lines, so the outer border
                    // closes the grid.
                    for (i=0; i <= D.getxl(); i++){
                        // For 30 columns and 16 rows, the lines span x 40 to 640 and y 40 to 360.
                        g.drawLine(xOffset*(i+2), yOffset*2, xOffset*(i+2), yOffset*(D.getyl()+2));}
                    for (i=0; i <= D.getyl(); i++){
                        g.drawLine(xOffset*2, yOffset*(i+2), xOffset*(D.getxl()+2), yOffset*(i+2));}
                    for (i=0; i < D.getyl(); i++){
                        for (j=0; j < D.getxl() ; j++){                         //если закрыто и не раскрыто полностью
                            // Once IsReveal is set this branch is skipped, so every cell goes to
                            // the open branch.
                            if (D.GetFieldV(i, j) == 0 && D.GetFieldC(i, j) != 23 && D.IsReveal == 0) {
                                g.setColor(GetCol(i,j,2));
                                // The +1 and -1 keep the 19 by 19 fill inside the grid lines so
                                // they stay visible.
                                g.fillRect(xOffset * (j + 2) + 1, yOffset * (i + 2) + 1, xOffset - 1, yOffset - 1);
                            }                                //если открыто  +  другие цвета на других слоях
                            else if (D.GetFieldV(i, j) != 2 && D.GetFieldC(i, j) != 23 || D.IsReveal != 0)
                            {
                                g.setColor(GetCol(i,j,3));
                                g.fillRect(xOffset*(j+2)+1,yOffset*(i+2)+1,xOffset-1,yOffset-1);
                                g.setColor(GetCol(i,j,6));
                                // Values 1 to 9 are drawn as digits, 10 as a mine with an X, and 0
                                // as a plain open cell.
                                if (D.GetField(i,j) > 0 && D.GetField(i,j) < 10){
                                    // The text sits at 0.3 and 0.6 of the cell. Column 0 gives x =
                                    // 20*2.3+1 = 47.
                                    g.drawString(String.valueOf(D.GetField(i,j)),(int)(xOffset*(j+2.3)+1),(int)(yOffset*(i+2.6)+1));
                                }
                                // The mine fill covers the open fill. Code 22 gives CT18, code 23
                                // gives CT23 and code 0 gives the plain mine colour.
                                if (D.GetField(i,j) == 10) {
                                    g.setColor(GetCol(i, j, 4));
                                    g.fillRect(xOffset * (j + 2) + 1, yOffset * (i + 2) + 1, xOffset - 1, yOffset - 1);
                                    g.setColor(GetCol(i, j, 6));
                                    g.drawString(String.valueOf('X'), (int) (xOffset * (j + 2.3) + 1), (int) (yOffset * (i + 2.6) + 1));
                                }
                            }
                            else {                              //флаг
                                // Reached, while the field is not revealed, by human flags and by
                                // closed AI marks. Both show P: a flag on the closed colour and an
                                // AI mark on CT23.
                                g.setColor(GetCol(i, j, 2));
                                g.fillRect(xOffset*(j+2)+1,yOffset*(i+2)+1,xOffset-1,yOffset-1);
                                g.setColor(GetCol(i, j, 5));
                                g.drawString(String.valueOf('P'), (int)(xOffset*(j+2.3)+1),(int)(yOffset*(i+2.6)+1));
                            }
                        }
                    }
                }
                if (ISXY != 0){
                    int i,j;
                    for (i=0; i < D.getyl(); i++){
                        for (j=0; j < D.getxl() ; j++){                         //если закрыто и не раскрыто полностью
                            // Without mode 0's colour-code test, closed AI marks draw here as
                            // plain closed cells.
                            if (D.GetFieldV(i, j) == 0 && D.IsReveal == 0) {
                                g.setColor(GetCol(i,j,2));
                                g.fillRect(xOffset * (j + 2) + 1, yOffset * (i + 2) + 1, xOffset - 1, yOffset - 1);
                            }                                //если открыто + другие цвета на других слоях
                            else if (D.GetFieldV(i, j) != 2 && D.GetFieldC(i, j) != 23 || D.IsReveal != 0)
                            {
                                g.setColor(GetCol(i,j,3));
                                g.fillRect(xOffset*(j+2)+1,yOffset*(i+2)+1,xOffset-1,yOffset-1);
                                g.setColor(GetCol(i,j,6));
                                if (D.GetField(i,j) > 0 && D.GetField(i,j) < 10){
                                    g.drawString(String.valueOf(D.GetField(i,j)),(int)(xOffset*(j+2.3)+1),(int)(yOffset*(i+2.6)+1));
                                }
                                if (D.GetField(i,j) == 10) {
                                    g.setColor(GetCol(i, j, 4));
                                    g.fillRect(xOffset * (j + 2) + 1, yOffset * (i + 2) + 1, xOffset - 1, yOffset - 1);
                                    g.setColor(GetCol(i, j, 6));
                                    g.drawString(String.valueOf('X'), (int) (xOffset * (j + 2.3) + 1), (int) (yOffset * (i + 2.6) + 1));
                                }
                            }
                            else {                              //флаг
                                g.setColor(GetCol(i, j, 2));
                                g.fillRect(xOffset*(j+2)+1,yOffset*(i+2)+1,xOffset-1,yOffset-1);
                                g.setColor(GetCol(i, j, 5));
                                g.drawString(String.valueOf('P'), (int)(xOffset*(j+2.3)+1),(int)(yOffset*(i+2.6)+1));
                            }
                        }
                    }
                }
            }
        } // The custom drawing panel

        //////////////Мышиные Слушатели///////////////
        @Override
        public void mouseEntered(MouseEvent event){ }
        @Override
        public void mouseExited(MouseEvent event){ }
        @Override
        public void mousePressed(MouseEvent event){
            // After a win or loss, clicks do nothing until the restart button is pressed.
            if (!isgameEnd) {
                int p;
                yClick = event.getY();
                xClick = event.getX();
                // The listener sits on the frame, not the canvas, so the point is converted to the
                // canvas and the two margin cells it draws are taken off. floorDiv rounds down, so
                // a press above or left of the grid gives a negative cell and is dropped.
                Point c = SwingUtilities.convertPoint(this, xClick, yClick, canvas);
                // Example: canvas point (50, 50) gives cell (0, 0), while (30, 30) gives -1 and is
                // dropped.
                int y = Math.floorDiv(c.y, yOffset) - 2; int x = Math.floorDiv(c.x, xOffset) - 2;          //отступы поля от края окна
                // The right button sends 3. The left and middle buttons both send 4.
                if (event.getButton() == MouseEvent.BUTTON3) {
                   p = 3;
                } else
                    p = 4;
                // Clicks outside the grid are dropped, but the canvas still repaints.
                if (y >= 0 && y <  D.getyl() && x >= 0 && x < D.getxl()) {
                    // PlayerTurn runs on the event thread and may include the AI's turn, all
                    // before the repaint below.
                    ML.PlayerTurn(y, x, p);
                }
                canvas.repaint();
            }
        }
        @Override
        public void mouseReleased(MouseEvent event){ }
        public void mouseClicked(MouseEvent event){ }
        public void actionPerformed(ActionEvent event){}
    }

    /////////////ВСЕ МЕТОДЫ//////////////////////
    public void GetLinks(MinesLogic ML, IILogic II){
        this.ML = ML;
        this.II = II;
    }

    public void UpdateContent(){
        // Repaints the whole frame, canvas and labels included.
        this.GUI.repaint();
    }

    /**
     * Called with totals and increments. An increment of zero or less blanks its label instead of
     * showing +0.
     */
    public void UpdatePoints(long HP, long HPInc, long AIP, long AIPInc, double HSpeed, int MinesCount, int isEnd){
        //Вывод InfoPanel
        GUI.labelH1.setText("Человек: " + HP);
        // The leading spaces set the gap before the AI score.
        GUI.labelAI1.setText("                AI: " + AIP);
        if (HPInc>0) {GUI.labelH2.setText(" +" + HPInc);}
        else {GUI.labelH2.setText("  ");}
        if (AIPInc>0) {GUI.labelAI2.setText(" +" + AIPInc);}
        else {GUI.labelAI2.setText("  ");}
        // Shown as 1 plus HSpeed to two places, so 0.25 becomes 1.25. String.format uses the
        // default locale, so the separator may be a comma.
        GUI.labelH4.setText(" Темп: " + String.format("%.2f", 1+HSpeed));
        // The bar runs from 0 to 100, and the cast truncates, so HSpeed 0.376 sets 37.
        GUI.progressBar.setValue((int) (HSpeed*100));
        // MinesCount here is the mines-left count from MinesLogic, not the field's total.
        GUI.labelH5.setText("Мин осталось: " + MinesCount);

        // Only 1 (win) and 2 (loss) change labelH3 and block further clicks. Other values leave
        // both as they were.
        if (isEnd==1) {
            GUI.labelH3.setText("  Ты победил!!!  ");
            GUI.labelH3.setFont(new Font("Verdana", Font.BOLD, 28));
            GUI.labelH3.setForeground(new Color(230, 5, 55));
            isgameEnd = true;
        }
        if (isEnd==2) {
            GUI.labelH3.setText("  Ты проиграл!!!  ");
            GUI.labelH3.setFont(new Font("Verdana", Font.BOLD, 28));
            GUI.labelH3.setForeground(new Color(97, 5, 0));
            isgameEnd = true;
        }
        GUI.repaint();
    }
}
