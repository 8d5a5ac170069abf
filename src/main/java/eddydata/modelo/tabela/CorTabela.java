package eddydata.modelo.tabela;

import java.awt.Color;

/** Cores com que as grades marcam as linhas incluidas e alteradas (Row.setRowForeground). */
public class CorTabela {

    public static Color CorInsercao = new Color(0, 0, 204);
    public static Color CorAlteracao = new Color(204, 0, 0);
}
