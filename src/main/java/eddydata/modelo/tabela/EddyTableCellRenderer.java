package eddydata.modelo.tabela;

import java.awt.Component;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Desenha as celulas de um EddyTableModel com as cores da linha e o alinhamento da coluna.
 * Os demais valores sao exibidos pelo seu toString().
 */
public class EddyTableCellRenderer extends DefaultTableCellRenderer {

    public EddyTableCellRenderer() {
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setBackground(null);
        setForeground(null);
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (table.getModel() instanceof EddyTableModel) {
            EddyTableModel modelo = (EddyTableModel) table.getModel();
            int linha = table.convertRowIndexToModel(row);
            int coluna = table.convertColumnIndexToModel(column);
            if (linha < modelo.getRowCount() && coluna < modelo.getColumnCount()) {
                EddyTableModel.Row r = modelo.getRow(linha);
                if (!isSelected) {
                    setBackground(r.rowBackground != null ? r.rowBackground : table.getBackground());
                    setForeground(r.rowForeground != null ? r.rowForeground : table.getForeground());
                }
                setHorizontalAlignment(modelo.getColumnAlign(coluna));
            }
        }
        return this;
    }
}
