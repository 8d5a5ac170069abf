/*
 * Shows the CONTABIL_ORGAO rows in a searchable grid and opens the registration panel for adding
 * or editing one. The overridden methods supply the grid query, columns, widths, filters and key.
 * inserir and alterar both go through abrirCadastro, which hides the grid, places an
 * OrgaoPublicoCad panel inside this one and passes it a callback that refills the grid.
 * exibirPanel brings the grid back, and aoFechar forwards closing to the callback given by the
 * caller.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JOptionPane;

/**
 * Lista dos orgaos publicos (CONTABIL_ORGAO); inclui e altera pelo OrgaoPublicoCad.
 */
public class OrgaoPublico extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    public OrgaoPublico(Callback callback, Acesso acesso) {
        super(acesso, "\u00d3rg\u00e3os P\u00fablicos");
        this.acesso = acesso;
        this.callback = callback;

        preencherGrid();
    }

    /** Exibe novamente a lista, depois que o cadastro se fecha. */
    public void exibirPanel() {
        exibirGrid(true);
    }

    protected String condicoesSqlGrid() {
        return null;
    }

    protected void inserir() {
        abrirCadastro(null);
    }

    protected void alterar() {
        // A null key means no row is selected; in that case only a warning is shown and nothing is
        // opened.
        String[] valores = getChaveSelecao();
        if (valores == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
        } else {
            abrirCadastro(valores);
        }
    }

    private void abrirCadastro(String[] valores) {
        Callback recarregar = new Callback() {
            public void acao() {
                preencherGrid();
            }
        };
        // Without keys the form opens empty for a new órgão; with keys it is built for the
        // selected record.
        OrgaoPublicoCad cad = valores == null ? new OrgaoPublicoCad(this, recarregar, acesso)
                : new OrgaoPublicoCad(this, recarregar, acesso, valores);
        // The grid is hidden before the form is added, so only the form shows in this panel until
        // exibirPanel restores the grid.
        exibirGrid(false);
        this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected String getTabela() {
        return "CONTABIL_ORGAO";
    }

    /**
     * The five headers and the five widths match the five columns of getGridSql by position.
     */
    protected String[] getGridColunas() {
        return new String[]{"C\u00f3digo", "Nome", "Cidade", "UF", "CNPJ"};
    }

    protected String getGridSql() {
        return "SELECT ID_ORGAO, NOME, CIDADE, UF, CNPJ FROM CONTABIL_ORGAO";
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{80, 400, 200, 40, 140};
    }

    protected String[] getFiltrarNomes() {
        return new String[]{"C\u00f3digo", "Nome", "Cidade"};
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"ID_ORGAO", "NOME", "CIDADE"};
    }

    protected int[] getFiltrarTipo() {
        return null;
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        return new String[]{"ID_ORGAO"};
    }

    protected boolean remover(String[] valores) {
        return true;
    }

    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
