package SolvoRo;

public class SolvoRo {
    public static void main(String[] args) {
        Start(new ContentData(30, 16, 99)); //поле 30 на 16, 99 мин
    }

    //создаёт логику, ИИ и окно на поле D и связывает их
    static void Start(ContentData D) {
        MinesLogic ML = new MinesLogic(D);
        IILogic II = new IILogic(D);
        SolvoRo_2 GUI = new SolvoRo_2(D);
        GUI.GetLinks(ML, II);
        ML.GetLinks(GUI, II);
        II.GetLinks(ML);
    }
}
