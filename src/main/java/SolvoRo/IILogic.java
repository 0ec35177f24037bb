/*
 * Plays the computer side after each human move: it marks every closed cell it can prove is a
 * mine, then opens at most one closed cell it can prove is safe and scores that opening for itself
 * through MinesLogic. It works on the shared ContentData and keeps its marks as colour 23 in
 * FieldC, so MinesLogic.NewGame clears them. ML is set only by GetLinks, which must run before
 * IITurn or refreshII.
 */
package SolvoRo;

public class IILogic {
    private ContentData D;
    private MinesLogic ML;

    public IILogic(ContentData D) {
        this.D = D;
    }

    public void GetLinks(MinesLogic ML){
        this.ML = ML;
    }

    public void GetContent(ContentData D){
        this.D = D;
    }

    //новая игра; свои метки ИИ хранит в цвете поля, новая игра их стирает
    public void refreshII(){
        ML.NewGame();
    }

    /////////////ХОД ИИ//////////////////////
    // Метки 23 - мины, найденные ИИ. Флаги человека могут быть неверны и за мины не считаются.
    public void IITurn(){
        // A new mark can make another number fully determined, so passes repeat until one adds
        // nothing. A number fires only while it still has unknown neighbours, and marking removes
        // them all, so each number fires once and the loop ends.
        boolean Changed = true;
        while (Changed) { //ставит метки, пока находятся новые
            Changed = false;
            for (int y = 0; y < D.getyl(); y++)
                for (int x = 0; x < D.getxl(); x++)
                    if (IsNumber(y, x) && Around(y, x, false) > 0 && D.GetField(y, x) - Around(y, x, true) == Around(y, x, false)) {
                        for (int i = y-1; i <= y+1; i++)
                            for (int j = x-1; j <= x+1; j++)
                                if (IsUnknown(i, j)) D.SetFieldC(i, j, 23);
                        Changed = true;
                    }
        }
        // A number whose marks already match its value has only safe cells left around it.
        for (int y = 0; y < D.getyl(); y++) //открывает одну клетку, где мин точно нет
            for (int x = 0; x < D.getxl(); x++)
                if (IsNumber(y, x) && D.GetField(y, x) == Around(y, x, true))
                    for (int i = y-1; i <= y+1; i++)
                        for (int j = x-1; j <= x+1; j++)
                            if (IsUnknown(i, j) && D.GetFieldV(i, j) == 0) {
                                // The cell, and any zero region behind it, opens with colour 20.
                                // The count goes to the AI's score, and the turn ends at the first
                                // such cell.
                                ML.UpdatePoints(0, ML.OpenCells(i, j, 20));
                                return;
                            }
    }

    private boolean IsNumber(int y, int x){ //открытая клетка с цифрой
        return D.GetFieldV(y, x) == 1 && D.GetField(y, x) > 0 && D.GetField(y, x) < 10;
    }

    private boolean IsMark(int y, int x){ //в поле и с меткой ИИ
        return D.InField(y, x) && D.GetFieldC(y, x) == 23;
    }

    private boolean IsUnknown(int y, int x){ //в поле, не открыта и без метки ИИ
        // Flagged cells count as unknown, because a flag is not taken as proof of a mine.
        return D.InField(y, x) && D.GetFieldV(y, x) != 1 && D.GetFieldC(y, x) != 23;
    }

    //вокруг клетки: метки ИИ (Marks true) или неизвестные клетки (Marks false)
    private int Around(int y, int x, boolean Marks){
        int n = 0;
        for (int i = y-1; i <= y+1; i++)
            for (int j = x-1; j <= x+1; j++)
                if (Marks ? IsMark(i, j) : IsUnknown(i, j)) n++;
        return n;
    }
}
