/*
 * Builds a stock report listing each material with its maximum and minimum stock for one stock
 * location, fills a compiled Jasper template with it, and either shows it in a viewer or sends it
 * straight to the printer. The constructor stores the filters and opens a progress dialog at once.
 * exibirRelatorio then reads the organ's name and crest, calls getRelatorio for the rows, and
 * passes both to the report engine. getRelatorio sets the progress bar to the row count, advances
 * it per row, and turns each row into a Tabela bean. The dialog is created in the constructor and
 * disposed at the end of exibirRelatorio, so the calls are expected in that order.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptMaterialSaldo {

    private Acesso acesso;
    private DlgProgresso progresso;
    private boolean visualizar = true; // visualiza ou imprime? (true/false)
    /**
     * When true, getRelatorio keeps only materials whose group matches a single fixed group code.
     */
    private boolean filtrarAudesp = false;
    private String idOrgao = "";
    private int exercicio;
    private int idEstoque;
    private String empresa = "";
    private String usuario = "";

    /**
     * Instancia um novo objeto
     */
    public RptMaterialSaldo(Acesso acesso, Boolean visualizar, String idOrgao, int exercicio, int idEstoque, String empresa, String usuario, boolean filtrarAudesp) {
        this.acesso = acesso; // referencia acesso ao banco de dados
        this.visualizar = visualizar;
        this.idOrgao = idOrgao;
        this.exercicio = exercicio;
        this.idEstoque = idEstoque;
        this.empresa = empresa;
        this.usuario = usuario;
        this.filtrarAudesp = filtrarAudesp;

        // The dialog opens as soon as the object is built, before any query runs; its maximum is
        // only set later in getRelatorio, once the row count is known.
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Painting with the dialog's own Graphics draws the label immediately, without waiting for
        // the event thread.
        progresso.update(progresso.getGraphics());
    }

    /**
     * Monta e exibe o relatório.
     *
     */
    public void exibirRelatorio() {

        String sql = null;
        ResultSet rs = null;
        List listDados = null;
        JRBeanCollectionDataSource beanColDataSource = null;
        Map parameters = null;
        String nome_orgao = null;
        byte[] img_brasao = null;
        JasperPrint jasperPrint = null;
        JasperViewer jv = null;

        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(idOrgao);
        rs = acesso.getQuery(sql);

        try {
            // Only the first row is read. If the organ is absent, the exception is printed,
            // nome_orgao and img_brasao stay null, and the report still proceeds.
            rs.next();
            nome_orgao = rs.getString(1);
            img_brasao = rs.getBytes(2);
            rs.getString(3);
            rs.getString(4);
            rs.getString(5);
        } catch (Exception eSql) {
            System.out.println("Falha ao obter orgao. " + eSql);
        }

        // Transforma byte em imagem...
        ImageIcon objImgIcon = new ImageIcon();
        // With no crest bytes the ImageIcon holds no image, so getImage() puts null into the
        // "brasao" parameter.
        if (img_brasao != null) {
            objImgIcon.setImage(Toolkit.getDefaultToolkit().createImage(img_brasao));
        }

        // The user name, a dash, and today's date as formatted by Util.parseSqlToBrDate.
        String usuario_data = usuario + " - " + Util.parseSqlToBrDate(new java.util.Date());

        listDados = getRelatorio();
        beanColDataSource = new JRBeanCollectionDataSource(listDados);

        // These keys must match the parameter names declared in the template.
        parameters = new HashMap();
        parameters.put("orgao", nome_orgao);
        parameters.put("brasao", objImgIcon.getImage());
        parameters.put("empresa", empresa);
        parameters.put("usuario_data", usuario_data);
        parameters.put("exercicio", String.valueOf(exercicio));

        jasperPrint = null;
        try {
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/material_lista.jasper"), parameters, beanColDataSource);

            // Passing false to JasperViewer means closing the viewer does not exit the
            // application.
            if (visualizar == true) {
                // visualiza relatorio...
                jv = new JasperViewer(jasperPrint, false);
                jv.setVisible(true);

            } else {
                //imprime relatorio
                progresso.setVisible(false);
                // The dialog is hidden first so it does not sit over the print job; false skips
                // the printer selection dialog.
                JasperPrintManager.printReport(jasperPrint, false);
            }

        } catch (Exception eGeral) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + eGeral);
        }
        
        // Reached in both branches and also after a caught fill failure.
        progresso.dispose();
    }

    /**
     * Obtem e organiza os dados do relatório.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        String sql = null;
        EddyDataSource.Query q = null;
        Tabela tabela = null;
        int i = 0;

        // One row per material that has a balance row in the chosen stock; the group join exists
        // for the optional filter.
        sql = " SELECT M.ID_MATERIAL, M.NOME, M.UNIDADE, S.ESTOQUE_MAXIMO, S.ESTOQUE_MINIMO "
                + " FROM ESTOQUE_MATERIAL M INNER JOIN ESTOQUE_SALDO S ON S.ID_MATERIAL = M.ID_MATERIAL\n"
                + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "
                + " WHERE S.ID_ESTOQUE = " + idEstoque;

        // The clause is appended before ORDER BY, and the fragments' leading and trailing spaces
        // keep the tokens apart.
        if (filtrarAudesp) {
            sql += " AND G.ID_GRUPOAUDESP IN (8) ";
        }

        sql += "ORDER BY 1";

        q = acesso.newQuery(sql);

        // The maximum equals the row count, so progress runs from 0 to count minus one.
        progresso.setMaxProgress(q.getRowCount());

        // Returns an empty, non-null list, which the bean data source accepts.
        if (q.getRowCount() == 0) {
            return lista;
        }

        i = 0;
        while (q.next()) {
            // Progress is set before the increment. For example, 3 rows give 0, 1, 2.
            progresso.setProgress(i);
            i++;

            tabela = new Tabela();
            // Util.mascarar applies the "###.####" pattern to the raw ID before storage.
            tabela.setId_material(Util.mascarar("###.####", q.getString("ID_MATERIAL")));
            tabela.setNome(q.getString("NOME"));
            tabela.setUnidade(q.getString("UNIDADE"));
            tabela.setEstoque_maximo(q.getDouble("ESTOQUE_MAXIMO"));
            tabela.setEstoque_minimo(q.getDouble("ESTOQUE_MINIMO"));
            lista.add(tabela);
        }

        return lista;
    }

    /**
     * Entidade Tabela. Responsável por ser o repositório de dados, ou seja,
     * objetos de uma coleção.
     */
    public class Tabela {

        /**
         * The bean data source reads property names from the getters, such as id_material and
         * estoque_maximo, not from these private field names.
         */
        private String idMaterial;
        private String nome;
        private String unidade;
        private double estoqueMaximo;
        private double estoqueMinimo;

        public String getId_material() {
            return idMaterial;
        }

        public void setId_material(String valor) {
            idMaterial = valor;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String valor) {
            nome = valor;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String valor) {
            unidade = valor;
        }

        public double getEstoque_maximo() {
            return estoqueMaximo;
        }

        public void setEstoque_maximo(double valor) {
            estoqueMaximo = valor;
        }

        public double getEstoque_minimo() {
            return estoqueMinimo;
        }

        public void setEstoque_minimo(double valor) {
            estoqueMinimo = valor;
        }
    }
}
