/*
 * Runs the game rules on the shared ContentData: random layout, human moves, flood opening, end
 * detection and scoring. PlayerTurn is the entry point. A safe opening is scored with the tempo
 * bonus, the end is checked, the AI takes its turn through IILogic, and the end is checked again.
 * The public methods are synchronized because the window's timer thread calls UpdatePoints every
 * 10 ms while mouse presses call PlayerTurn. GetLinks must supply the window and the AI before the
 * first move or score update; the constructor needs only D.
 */
package SolvoRo;

import java.util.Random;

public class MinesLogic {
    private ContentData D;
    private SolvoRo GUI;
    private IILogic II;
    /**
     * HPInc and AIPInc hold each side's last nonzero gain for display, not a running sum.
     */
    private long HP, HPInc, AIP, AIPInc; //очки и показанные прибавки человека и ИИ
    private double HSpeed; //темп: 1 сразу после хода человека, за 5 секунд падает до 0
    private long LastTurn; //время последнего открытия человеком
    private int isEnd; //0 игра, 1 победа, 2 поражение
    private Random R = new Random();

    public MinesLogic(ContentData D) {
        this.D = D;
        NewGame();
    }

    public void GetLinks(SolvoRo GUI, IILogic II){
        this.GUI = GUI;
        this.II = II;
    }

    public void GetContent(ContentData D){
        this.D = D;
    }

    /////////////НОВАЯ ИГРА//////////////////////
    public synchronized void NewGame(){
        int y, x;
        for (y = 0; y < D.getyl(); y++){
            for (x = 0; x < D.getxl(); x++){
                D.SetField(y, x, 0); D.SetFieldV(y, x, 0); D.SetFieldC(y, x, 0);
            }
        }
        D.IsReveal = 0;
        // A draw that lands on a mine is retried without counting, so exactly MinesCount distinct
        // cells get mines. If MinesCount exceeded the number of cells, the loop would never end.
        for (int m = 0; m < D.getMinesCount(); ){ //мины на разные случайные клетки
            y = R.nextInt(D.getyl()); x = R.nextInt(D.getxl());
            if (D.GetField(y, x) != 10) { D.SetField(y, x, 10); m++; }
        }
        for (y = 0; y < D.getyl(); y++){ //сколько мин вокруг
            for (x = 0; x < D.getxl(); x++){
                if (D.GetField(y, x) == 10) continue;
                int n = 0;
                // The 3 by 3 scan includes the cell itself, which is not a mine here, so n is the
                // neighbour count from 0 to 8.
                for (int i = y-1; i <= y+1; i++)
                    for (int j = x-1; j <= x+1; j++)
                        if (D.InField(i, j) && D.GetField(i, j) == 10) n++;
                D.SetField(y, x, n);
            }
        }
        HP = 0; HPInc = 0; AIP = 0; AIPInc = 0;
        HSpeed = 1; LastTurn = System.currentTimeMillis();
        isEnd = 0;
    }

    /////////////ХОД ЧЕЛОВЕКА//////////////////////
    // p 3 - правая кнопка (флаг), p 4 - открыть клетку
    public synchronized void PlayerTurn(int y, int x, int p){
        // After a win or loss every press is ignored until NewGame resets isEnd.
        if (isEnd != 0) return;
        if (p == 3) {
            // Flags toggle only on closed cells, so a right press on an open cell changes nothing.
            if (D.GetFieldV(y, x) == 0) D.SetFieldV(y, x, 2);
            else if (D.GetFieldV(y, x) == 2) D.SetFieldV(y, x, 0);
            return;
        }
        // Open and flagged cells ignore a left press, so a flag must be removed before its cell
        // can be opened.
        if (D.GetFieldV(y, x) != 0) return;
        if (D.GetField(y, x) == 10) { //мина - проигрыш
            D.SetFieldC(y, x, 22);
            D.IsReveal = 1;
            isEnd = 2;
            return;
        }
        // The tempo is measured from the previous human opening, before LastTurn moves to now.
        SetSpeed();
        // Example: 10 cells opened 1 second after the previous opening give HSpeed 0.8, and
        // round(10 * 1.8) = 18 points.
        long Inc = Math.round(OpenCells(y, x, 0) * (1 + HSpeed));
        LastTurn = System.currentTimeMillis();
        UpdatePoints(Inc, 0);
        CheckEnd();
        if (isEnd == 0) {
            II.IITurn();
            CheckEnd();
        }
    }

    //открывает клетку цветом C, а у нуля и соседей; возвращает сколько открыто
    public synchronized int OpenCells(int y, int x, int C){
        // Recursion stops at the border and at cells already open or flagged, so flags are never
        // flood-opened and each cell is counted once.
        if (!D.InField(y, x) || D.GetFieldV(y, x) != 0) return 0;
        D.SetFieldV(y, x, 1);
        D.SetFieldC(y, x, C);
        int n = 1;
        // Only a zero spreads. The recursive call on the cell itself returns 0 because it is
        // already open, and recursion depth grows with the size of the zero region.
        if (D.GetField(y, x) == 0)
            for (int i = y-1; i <= y+1; i++)
                for (int j = x-1; j <= x+1; j++) n += OpenCells(i, j, C);
        return n;
    }

    //конец игры, когда не осталось закрытых клеток без мин
    private void CheckEnd(){
        for (int y = 0; y < D.getyl(); y++)
            for (int x = 0; x < D.getxl(); x++)
                if (D.GetField(y, x) != 10 && D.GetFieldV(y, x) != 1) return;
        D.IsReveal = 1;
        // A tie in points counts as a loss.
        isEnd = HP > AIP ? 1 : 2;
    }

    private void SetSpeed(){
        // Example: 2 s since the last opening gives 1 - 0.4 = 0.6, and after 5 s or more it stays
        // at 0.
        HSpeed = Math.max(0, 1 - (System.currentTimeMillis() - LastTurn) / 5000.0);
    }

    /////////////ОЧКИ//////////////////////
    public synchronized void UpdatePoints(long HInc, long AIInc){
        HP += HInc; AIP += AIInc;
        // Zero increments leave the shown gains alone, so the timer's UpdatePoints(0, 0) calls
        // don't erase them.
        if (HInc != 0) HPInc = HInc;
        if (AIInc != 0) AIPInc = AIInc;
        SetSpeed();
        int MinesLeft = D.getMinesCount();
        for (int y = 0; y < D.getyl(); y++)
            for (int x = 0; x < D.getxl(); x++)
                if (D.GetFieldV(y, x) == 2 || D.GetFieldV(y, x) == 0 && D.GetFieldC(y, x) == 23) MinesLeft--;
        // GUI must already be set through GetLinks.
        GUI.UpdatePoints(HP, HPInc, AIP, AIPInc, HSpeed, MinesLeft, isEnd);
    }
}
