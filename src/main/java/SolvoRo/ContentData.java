/*
 * Keeps one minefield as three parallel grids of yl rows by xl columns, always indexed [y][x]. One
 * grid holds the cell value (a mine count, or 10 for a mine), one the visibility state and one a
 * colour code, and the IsReveal flag sits beside them. MinesLogic, IILogic and the window all read
 * and write the same instance, so each sees the others' changes on its next access. The cell
 * accessors do no bounds check, so neighbour loops test InField first.
 */
package SolvoRo;

public class ContentData {
    private int xl, yl; //размер поля: столбцы и строки
    private int MinesCount; //сколько мин на поле
    private int[][] Field;  //значение: 0..8 мин вокруг, 10 мина
    private int[][] FieldV; //вид: 0 закрыто, 1 открыто, 2 флаг
    private int[][] FieldC; //цвет: 0 нет, 20 открыто ИИ, 22 мина, на которой проиграл, 23 мина, найденная ИИ
    public int IsReveal;    //не 0 - всё поле открыто

    public ContentData(int xl, int yl, int MinesCount) {
        this.xl = xl;
        this.yl = yl;
        this.MinesCount = MinesCount;
        // All three grids start at zero, which reads as an empty, closed, uncoloured field until
        // MinesLogic.NewGame fills it.
        Field = new int[yl][xl];
        FieldV = new int[yl][xl];
        FieldC = new int[yl][xl];
    }

    public int getxl(){ return xl; }
    public int getyl(){ return yl; }
    public int getMinesCount(){ return MinesCount; }

    /**
     * Neighbour loops step one past each edge, so on a 30 by 16 field x = -1, x = 30, y = -1 and y
     * = 16 all give false.
     */
    public boolean InField(int y, int x){ return y >= 0 && y < yl && x >= 0 && x < xl; }

    public int GetField(int y, int x){ return Field[y][x]; }
    public int GetFieldV(int y, int x){ return FieldV[y][x]; }
    public int GetFieldC(int y, int x){ return FieldC[y][x]; }
    public void SetField(int y, int x, int v){ Field[y][x] = v; }
    public void SetFieldV(int y, int x, int v){ FieldV[y][x] = v; }
    public void SetFieldC(int y, int x, int v){ FieldC[y][x] = v; }

    //поле текстом, строка на ряд: X мина, цифра - мин вокруг
    public String getDebugString(){
        StringBuilder S = new StringBuilder();
        for (int y = 0; y < yl; y++){
            for (int x = 0; x < xl; x++){
                // Counts never exceed 8, so each cell prints exactly one character and every line
                // is xl characters long.
                S.append(Field[y][x] == 10 ? "X" : String.valueOf(Field[y][x]));
            }
            S.append("\n");
        }
        return S.toString();
    }
}
