package comum.rcms;

import eddydata.modelo.tabela.EddyTableModel.Row;

import java.awt.Color;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Busca de fornecedores para a cotação de uma RCMS (Funcao.buscarFornecedorRcms): a busca
 * de comum.DlgBuscaFornecedor no exercício da requisição, com os fornecedores não
 * autorizados (FORNECEDOR.AUTORIZADO = 'N') destacados na lista.
 */
public class DlgBuscaFornecedor extends comum.DlgBuscaFornecedor {

    protected int exercicio;

    public DlgBuscaFornecedor(Frame parent, Connection connection, String idOrgao, Callback callback, String filtro, String title, int exercicio) {
        super(parent, connection, idOrgao, callback, filtro, title);
        this.exercicio = exercicio;
    }

    @Override
    protected void onRowLoaded(Row row, Fornecedor ds) {
        try {
            PreparedStatement ps = connection.prepareStatement("SELECT AUTORIZADO FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = ?");
            ps.setInt(1, ds.id_fornecedor);
            ps.setString(2, idOrgao);
            ResultSet rs = ps.executeQuery();
            if (rs.next() && "N".equals(rs.getString(1))) {
                row.setRowForeground(new Color(204, 0, 0));
            }
            ps.close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
