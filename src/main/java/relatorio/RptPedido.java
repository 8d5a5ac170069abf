/*
 * Builds the delivery-request report. It runs the caller's SQL, turns each row into a Tabela bean
 * and fills /rpt/pedido.jasper, then opens it in a viewer or prints it. exibirRelatorio calls
 * preencherRelatorio, which sets the header parameters and builds the rows through getRelatorio
 * inside the fill call, so any failure there reaches the error message. Unlike the order reports,
 * rows are not grouped or summed: each row's value is its own quantity times unit price. The
 * progress dialog opens in the constructor and is disposed at the end of exibirRelatorio.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Pedidos de entrega (COMPRA_PEDIDO): um pedido por página, com o fornecedor da OF
 * e os itens pedidos. Relatório /rpt/pedido.jasper.
 */
public class RptPedido {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * true opens a JasperViewer; false hides the progress dialog and prints without a print
     * dialog.
     */
    private Boolean visualizar = true; // visualiza ou imprime? (true/false)
    /**
     * Columns are read by position, from 0 (request id) to 14 (unit price).
     */
    private String sql = "";
    private int exercicio;
    private String idOrgao;
    private String usuario;
    /**
     * Passed to the report under the key empresa.
     */
    private String sistema;

    /**
     * Instancia um novo objeto. O sql traz as colunas de DlgImprimirPedido.sql.
     */
    public RptPedido(Acesso acesso, Boolean visualizar, String sql, int exercicio, String idOrgao, String usuario, String sistema) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.exercicio = exercicio;
        this.idOrgao = idOrgao;
        this.usuario = usuario;
        this.sistema = sistema;

        // The dialog is shown and painted immediately, before the query runs.
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Monta e exibe (ou imprime) o relatório.
     */
    public void exibirRelatorio() {
        try {
            JasperPrint print = preencherRelatorio();

            if (visualizar) {
                // false keeps the application running when the viewer is closed.
                new JasperViewer(print, false).setVisible(true);
            } else {
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs after viewing, after printing and after a caught failure.
        progresso.dispose();
    }

    JasperPrint preencherRelatorio() throws JRException {
        Map parametros = new HashMap();
        // The header keys are loaded first; empresa, usuario_data and exercicio are put afterwards
        // and win on a name clash.
        CabecalhoOrgao.carregar(acesso, idOrgao, parametros);
        parametros.put("empresa", sistema);
        parametros.put("usuario_data", usuario + " - " + Util.parseSqlToBrDate(new Date()));
        parametros.put("exercicio", String.valueOf(exercicio));

        return JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/pedido.jasper"), parametros, new JRBeanCollectionDataSource(getRelatorio()));
    }

    /**
     * Obtem e organiza os dados do relatório: uma linha por item pedido.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Vector v = acesso.getMatrizPura(sql);
        // One progress step per row.
        progresso.setMaxProgress(v.size());

        for (int i = 0; i < v.size(); i++) {
            progresso.setProgress(i);
            Object[] li = (Object[]) v.get(i);

            Tabela tb = new Tabela();
            // The request id and the purchase id (column 3) are both formatted with the pattern
            // 0000.
            tb.setId_pedido(Util.formatar("0000", li[0]));
            tb.setData(Util.parseSqlToBrDate(li[1]));
            tb.setRequisitante(Util.extrairStr(li[2]));
            tb.setId_compra(Util.formatar("0000", li[3]));
            tb.setFornecedor(Util.extrairStr(li[4]));
            tb.setEndereco(Util.extrairStr(li[5]));
            tb.setCidade(Util.extrairStr(li[6]));
            tb.setRcms(Util.extrairStr(li[7]));
            // Two phone columns joined by a space.
            tb.setFone(Util.extrairStr(li[8]) + " " + Util.extrairStr(li[9]));
            tb.setQuantidade(Util.extrairDouble(li[10]));
            tb.setUnd(Util.extrairStr(li[11]));
            tb.setId_material(Util.mascarar("###.####", Util.extrairStr(li[12])));
            tb.setDescricao(Util.extrairStr(li[13]));
            tb.setVl_unitario(Util.extrairDouble(li[14]));
            // The value is computed here rather than read from the query: quantity 3 at unit price
            // 2.50 gives 7.50.
            tb.setValor(tb.getQuantidade() * tb.getVl_unitario());
            lista.add(tb);
        }

        return lista;
    }

    /**
     * Entidade Tabela: uma linha do relatório.
     */
    public class Tabela {

        private String id_pedido;
        private String data;
        private String requisitante;
        private String id_compra;
        private String fornecedor;
        private String endereco;
        private String cidade;
        private String rcms;
        private String fone;
        private double quantidade;
        private String und;
        private String id_material;
        private String descricao;
        private double vl_unitario;
        /**
         * Always set to quantidade times vl_unitario in getRelatorio.
         */
        private double valor;

        public String getId_pedido() {
            return id_pedido;
        }

        public void setId_pedido(String id_pedido) {
            this.id_pedido = id_pedido;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getRequisitante() {
            return requisitante;
        }

        public void setRequisitante(String requisitante) {
            this.requisitante = requisitante;
        }

        public String getId_compra() {
            return id_compra;
        }

        public void setId_compra(String id_compra) {
            this.id_compra = id_compra;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public String getRcms() {
            return rcms;
        }

        public void setRcms(String rcms) {
            this.rcms = rcms;
        }

        public String getFone() {
            return fone;
        }

        public void setFone(String fone) {
            this.fone = fone;
        }

        public double getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(double quantidade) {
            this.quantidade = quantidade;
        }

        public String getUnd() {
            return und;
        }

        public void setUnd(String und) {
            this.und = und;
        }

        public String getId_material() {
            return id_material;
        }

        public void setId_material(String id_material) {
            this.id_material = id_material;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public double getVl_unitario() {
            return vl_unitario;
        }

        public void setVl_unitario(double vl_unitario) {
            this.vl_unitario = vl_unitario;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }
    }
}
