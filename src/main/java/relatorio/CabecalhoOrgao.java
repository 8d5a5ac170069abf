package relatorio;

import componente.Acesso;
import componente.Util;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Dados do órgão para o cabeçalho dos relatórios: os parâmetros orgao (nome),
 * brasao (imagem) e titulo (endereço, cidade-estado e CNPJ).
 */
class CabecalhoOrgao {

    static void carregar(Acesso acesso, String idOrgao, Map parametros) {
        String nome = null, endereco = null, cidade = null, estado = null, cnpj = null;
        byte[] brasao = null;

        String sql = "SELECT NOME, BRASAO, ENDERECO, CIDADE, ESTADO, CNPJ FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(idOrgao);
        try {
            ResultSet rs = acesso.getQuery(sql);
            if (rs.next()) {
                nome = rs.getString(1);
                brasao = rs.getBytes(2);
                endereco = rs.getString(3);
                cidade = rs.getString(4);
                estado = rs.getString(5);
                cnpj = rs.getString(6);
            }
            rs.getStatement().close();
        } catch (Exception e) {
            // A failed query leaves every field null, and the header is still filled with blanks
            // instead of stopping the report.
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Transforma byte em imagem...
        ImageIcon imagem = new ImageIcon();
        // Without a stored image, brasao receives the image of an empty icon.
        if (brasao != null) {
            imagem.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        parametros.put("orgao", nome);
        parametros.put("brasao", imagem.getImage());
        // extrairStr turns null into "", so "Rua A", "X", "SP", "1" gives "Rua A X-SP CNPJ: 1",
        // and no orgao gives " - CNPJ: ".
        parametros.put("titulo", Util.extrairStr(endereco) + " " + Util.extrairStr(cidade) + "-" + Util.extrairStr(estado) + " CNPJ: " + Util.extrairStr(cnpj));
    }
}
