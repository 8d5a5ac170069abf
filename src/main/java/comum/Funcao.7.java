package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

public class Funcao {

  /**
   * Obtem o saldo geral de um material antes do primeiro dia do mês informado
   *
   * @param acesso Acesso para acesso ao banco
   * @param codMaterial código do material
   * @param idEstoque identificação do setor
   * @param idOrgao identificação do orgão
   * @param mes mês do saldo
   * @param ano ano do saldo
   * @return quantidade do saldo
   */
  public static double getSaldoMaterialGeral(Acesso acesso, String codMaterial, int idEstoque, int filtrarEstoque, String idOrgao,
          int mes, String ano) {
    // Data no formato mês/dia/ano, sempre no primeiro dia do mês
    String dataLimite = mes + "/" + 1 + "/" + ano;

    EddyDataSource.Query query = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND  I.ID_ESTOQUE = " + idEstoque + " AND I.ID_MATERIAL = " + Util.quotarStr(codMaterial) + " AND M.ENTRADA IN ('S', 'R') AND "
        + " M.DATA < " + Util.quotarStr(dataLimite));
    query.next();
    double totalSR = query.getDouble(1);

    EddyDataSource.Query query1 = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND  I.ID_ESTOQUE = " + idEstoque + " AND I.ID_MATERIAL = " + Util.quotarStr(codMaterial) + " AND M.ENTRADA IN ('N', 'T') AND "
        + " M.DATA < " + Util.quotarStr(dataLimite));
    query1.next();
    return totalSR - query1.getDouble(1);
  }

  /**
   * Obtem o saldo consolidado de um material antes do primeiro dia do mês informado
   *
   * @param acesso Acesso para acesso ao banco
   * @param codMaterial código do material
   * @param idEstoque identificação do setor
   * @param idOrgao identificação do orgão
   * @param mes mês do saldo
   * @param ano ano do saldo
   * @param consolidado Verifica se deve consolidar o saldo
   * @param tipo Tipo. Quando for diverso, ou seja, D, busca apenas os movimentos do tipo diverso
   * @return quantidade do saldo
   */
  public static double getSaldoMaterialConsolidado(Acesso acesso, String codMaterial, int idEstoque, int filtrarEstoque, String idOrgao,
          int mes, String ano, boolean consolidado, String tipo) {
    String dataLimite = mes + "/" + 1 + "/" + ano;

    //Query para Entrada
    String sqlS = "SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND I.ID_MATERIAL = " + Util.quotarStr(codMaterial) + " AND M.DATA < " + Util.quotarStr(dataLimite);

    if (!consolidado) {
      sqlS = sqlS + " AND I.ID_ESTOQUE = " + idEstoque + " AND M.ENTRADA IN ('S', 'R')";
    } else {
      sqlS = sqlS + " AND M.ENTRADA IN ('S') ";
    }

    if (tipo.equals("D")) {
      sqlS = sqlS + " AND M.TIPO IN ('D') ";
    }

    //Resultado
    EddyDataSource.Query query = acesso.newQuery(sqlS);
    query.next();
    double totalSR = query.getDouble(1);

    //Query para Saída
    String sqlN = "SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND I.ID_MATERIAL = " + Util.quotarStr(codMaterial) + " AND M.DATA < " + Util.quotarStr(dataLimite);

    if (!consolidado) {
      sqlN = sqlN + " AND I.ID_ESTOQUE = " + idEstoque + " AND M.ENTRADA IN ('N', 'T')";
    } else {
      sqlN = sqlN + " AND M.ENTRADA IN ('N') ";
    }

    if (tipo.equals("D")) {
      sqlN = sqlN + " AND M.TIPO IN ('D') ";
    }

    //Resultado
    EddyDataSource.Query query1 = acesso.newQuery(sqlN);
    query1.next();

    return totalSR - query1.getDouble(1);
  }

  /**
   * Obtem o custo médio do material.
   *
   * @param acesso Acesso para acesso ao banco
   * @param codMaterial código do material
   * @param idOrgao identificação do orgão
   * @param dataLimite Data limite das entradas consideradas no custo médio
   * @param quantidade Quantidade do saldo do material
   * @return Custo médio do material
   */
  public static double getCustoMedio(Acesso acesso, String codMaterial, String idOrgao, String dataLimite, double quantidade) {
    EddyDataSource.Query query = acesso.newQuery("select SUM(I.VL_TOTAL) VL_TOTAL_ENTRADA from ESTOQUE_MOVIMENTO_ITEM I\n"
        + "inner join ESTOQUE_MOVIMENTO M on M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "where M.ENTRADA IN ('S') and M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " and I.ID_MATERIAL = "
        + Util.quotarStr(codMaterial) + " AND M.DATA <= " + dataLimite);

    double total = 0;

    if (query.next()) {
      total = query.getDouble(1);
    }

    return total / quantidade;
  }

  /**
   * Obtem o saldo de um material, podendo considerar apenas os movimentos do tipo diverso.
   *
   * @param acesso Acesso para acesso ao banco
   * @param codMaterial Código do material
   * @param idEstoque Identificação do estoque
   * @param idOrgao Identificação do orgão
   * @param mes Mês do saldo
   * @param ano Ano do saldo
   * @param consolidado Verifica se deve consolidar o saldo
   * @param tipo Tipo. Quando for diverso, ou seja, D, busca apenas os movimentos do tipo diverso
   * @return Quantidade do saldo
   */
  public static double getSaldoMaterialTipo(Acesso acesso, String codMaterial, int idEstoque, int filtrarEstoque, String idOrgao,
          int mes, String ano, boolean consolidado, String tipo) {
    String dataLimite = mes + "/" + 1 + "/" + ano;

    //Query para Entrada
    String sqlS = "SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND I.ID_MATERIAL = " + Util.quotarStr(codMaterial) + " AND M.DATA < " + Util.quotarStr(dataLimite);

    if (!consolidado) {
      sqlS = sqlS + " AND I.ID_ESTOQUE = " + idEstoque + " AND M.ENTRADA IN ('S', 'R')";
    } else {
      sqlS = sqlS + " AND M.ENTRADA IN ('S') ";
    }

    if (tipo.equals("D")) {
      sqlS = sqlS + " AND M.TIPO IN ('D') ";
    }

    //Resultado
    EddyDataSource.Query query = acesso.newQuery(sqlS);
    query.next();
    double totalSR = query.getDouble(1);

    //Query para Saída
    String sqlN = "SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND I.ID_MATERIAL = " + Util.quotarStr(codMaterial) + " AND M.DATA < " + Util.quotarStr(dataLimite);

    if (!consolidado) {
      sqlN = sqlN + " AND I.ID_ESTOQUE = " + idEstoque + " AND M.ENTRADA IN ('N', 'T')";
    } else {
      sqlN = sqlN + " AND M.ENTRADA IN ('N') ";
    }

    if (tipo.equals("D")) {
      sqlN = sqlN + " AND M.TIPO IN ('D') ";
    }

    //Resultado
    EddyDataSource.Query query1 = acesso.newQuery(sqlN);
    query1.next();

    return totalSR - query1.getDouble(1);
  }

  /**
   * Obtém a quantidade do saldo de um material antes de determinada data
   *
   * @param acesso Acesso para acesso ao banco
   * @param idEstoque identificação do setor
   * @param codMaterial código do material
   * @param idOrgao identificação do orgão
   * @param dataLimite data limite do saldo
   * @param consolidado verifica se deve consolidar o saldo
   * @return quantidade do saldo
   */
  public static double getSaldoMaterialValor(Acesso acesso, int idEstoque, String codMaterial, int filtrarEstoque, String idOrgao,
          String dataLimite, boolean consolidado) {
    if (consolidado) {
      EddyDataSource.Query query = acesso.newQuery(" SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
          + " LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
          + " WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND M.ENTRADA IN ('S', 'R') "
          + " AND I.ID_MATERIAL = " + Util.quotarStr(codMaterial) + " AND M.DATA < " + dataLimite);
      query.next();
      double totalSR = query.getDouble(1);

      EddyDataSource.Query query1 = acesso.newQuery(" SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
          + " LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
          + " WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND M.ENTRADA IN ('N', 'T') "
          + " AND I.ID_MATERIAL = " + Util.quotarStr(codMaterial) + " AND M.DATA < " + dataLimite);
      query1.next();

      return totalSR - query1.getDouble(1);
    }

    EddyDataSource.Query query = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND I.ID_ESTOQUE = " + idEstoque + " AND M.ENTRADA IN ('S', 'R') AND I.ID_MATERIAL = " + Util.quotarStr(codMaterial) + " AND M.DATA < " + dataLimite);
    query.next();
    double totalSR = query.getDouble(1);

    EddyDataSource.Query query1 = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND I.ID_ESTOQUE = " + idEstoque + " AND M.ENTRADA IN ('N', 'T') AND I.ID_MATERIAL = " + Util.quotarStr(codMaterial) + " AND M.DATA < " + dataLimite);
    query1.next();
    return totalSR - query1.getDouble(1);
  }

  /**
   * Obtem o saldo geral de um grupo antes do primeiro dia do mês informado
   *
   * @param acesso Acesso para acesso ao banco
   * @param idGrupo identificação do grupo
   * @param idEstoque identificação do setor
   * @param idOrgao identificação do orgão
   * @param mes mês do saldo
   * @param ano ano do saldo
   * @return quantidade do saldo
   */
  public static double getSaldoGrupoGeral(Acesso acesso, String idGrupo, int idEstoque, int filtrarEstoque, String idOrgao,
          int mes, String ano) {
    String dataLimite = mes + "/" + 1 + "/" + ano;

    EddyDataSource.Query query = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND I.ID_ESTOQUE = " + idEstoque + " AND SUBSTRING(I.ID_MATERIAL\n" + "FROM 1 FOR 3) = " + idGrupo + " AND M.ENTRADA IN ('S', 'R') AND M.DATA < " + Util.quotarStr(dataLimite));
    query.next();
    double totalSR = query.getDouble(1);

    EddyDataSource.Query query1 = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND I.ID_ESTOQUE = " + idEstoque + " AND SUBSTRING(I.ID_MATERIAL\n" + "FROM 1 FOR 3) = " + idGrupo + " AND M.ENTRADA IN ('N', 'T') AND M.DATA < " + Util.quotarStr(dataLimite));
    query1.next();

    return totalSR - query1.getDouble(1);
  }

  /**
   * Obtem o saldo de um grupo nos movimentos sem fornecedor de janeiro do ano informado
   *
   * @param acesso Acesso para acesso ao banco
   * @param idGrupo identificação do grupo
   * @param idEstoque identificação do setor
   * @param idOrgao identificação do orgão
   * @param ano ano do saldo
   * @return quantidade do saldo
   */
  public static double getSaldoGrupoInventario(Acesso acesso, String idGrupo, int idEstoque, int filtrarEstoque, String idOrgao,
          String ano) {
    EddyDataSource.Query query = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL\n"
        + "INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao)
        + " AND I.ID_ESTOQUE = " + idEstoque
        + " AND M.ENTRADA IN ('S', 'R') AND EXTRACT(MONTH FROM M.DATA) = 1"
        + " AND EXTRACT(YEAR FROM M.DATA) = " + ano
        + " AND M.ID_FORNECEDOR = 0 AND G.ID_GRUPO = " + idGrupo);
    query.next();
    double totalSR = query.getDouble(1);

    EddyDataSource.Query query1 = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL\n"
        + "INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao)
        + " AND I.ID_ESTOQUE = " + idEstoque
        + " AND M.ENTRADA IN ('N', 'T') AND EXTRACT(MONTH FROM M.DATA) = 1"
        + " AND EXTRACT(YEAR FROM M.DATA) = " + ano
        + " AND M.ID_FORNECEDOR = 0 AND G.ID_GRUPO = " + idGrupo);
    query1.next();

    return totalSR - query1.getDouble(1);
  }

  /**
   * Obtem o valor do saldo de todos os grupos nos movimentos sem fornecedor de janeiro do ano informado
   *
   * @param acesso Acesso para acesso ao banco
   * @param idEstoque identificação do setor
   * @param idOrgao identificação do orgão
   * @param ano ano do saldo
   * @param consolidado verifica se deve consolidar o saldo
   * @return valor do saldo
   */
  public static double getSaldoGrupoInventarioVlGeral(Acesso acesso, int idEstoque, int filtrarEstoque, String idOrgao,
          String ano, boolean consolidado) {
    String sqlSR = "SELECT COALESCE(SUM(I.VL_TOTAL), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL\n"
        + "INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO\n"
        + "INNER JOIN ESTOQUE_GRUPO_AUDESP GA ON GA.ID_GRUPOAUDESP = G.ID_GRUPOAUDESP\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao)
        + " AND M.ENTRADA IN ('S', 'R') "
        + " AND EXTRACT(MONTH FROM M.DATA) = 1"
        + " AND EXTRACT(YEAR FROM M.DATA) = " + ano
        + " AND M.ID_FORNECEDOR = 0";

    if (!consolidado) {
      sqlSR = sqlSR + " AND I.ID_ESTOQUE = " + idEstoque;
    }

    EddyDataSource.Query query = acesso.newQuery(sqlSR);
    query.next();
    double totalSR = query.getDouble(1);


    String sqlNT = "SELECT COALESCE(SUM(I.VL_TOTAL), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL\n"
        + "INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO\n"
        + "INNER JOIN ESTOQUE_GRUPO_AUDESP GA ON GA.ID_GRUPOAUDESP = G.ID_GRUPOAUDESP\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao)
        + " AND M.ENTRADA IN ('N', 'T') "
        + " AND EXTRACT(MONTH FROM M.DATA) = 1"
        + " AND EXTRACT(YEAR FROM M.DATA) = " + ano
        + " AND M.ID_FORNECEDOR = 0";

    if (!consolidado) {
      sqlNT = sqlNT + " AND I.ID_ESTOQUE = " + idEstoque;
    }

    EddyDataSource.Query query1 = acesso.newQuery(sqlNT);
    query1.next();

    return totalSR - query1.getDouble(1);
  }

  /**
   * Obtem o valor do saldo de um grupo de audesp nos movimentos sem fornecedor de janeiro do ano informado
   *
   * @param acesso Acesso para acesso ao banco
   * @param idGrupoAudesp identificação do grupo de audesp
   * @param idEstoque identificação do setor
   * @param idOrgao identificação do orgão
   * @param ano ano do saldo
   * @param consolidado verifica se deve consolidar o saldo
   * @return valor do saldo
   */
  public static double getSaldoGrupoInventarioVl(Acesso acesso, String idGrupoAudesp, int idEstoque, int filtrarEstoque, String idOrgao,
          String ano, boolean consolidado) {
    String sqlS = " SELECT COALESCE(SUM(I.VL_TOTAL), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL\n"
        + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO\n"
        + " INNER JOIN ESTOQUE_GRUPO_AUDESP GA ON GA.ID_GRUPOAUDESP = G.ID_GRUPOAUDESP\n"
        + " WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND M.ENTRADA = 'S' AND "
        + " EXTRACT(MONTH FROM M.DATA) = 1"
        + " AND EXTRACT(YEAR FROM M.DATA) = " + ano
        + " AND M.ID_FORNECEDOR = 0 AND GA.ID_GRUPOAUDESP = " + idGrupoAudesp;

    if (!consolidado) {
      sqlS = sqlS + " AND I.ID_ESTOQUE = " + idEstoque;
    }

    EddyDataSource.Query query = acesso.newQuery(sqlS);
    query.next();
    double totalS = query.getDouble(1);


    String sqlN = " SELECT COALESCE(SUM(I.VL_TOTAL), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL\n"
        + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO\n"
        + " INNER JOIN ESTOQUE_GRUPO_AUDESP GA ON GA.ID_GRUPOAUDESP = G.ID_GRUPOAUDESP\n"
        + " WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND M.ENTRADA = 'N' AND "
        + " EXTRACT(MONTH FROM M.DATA) = 1"
        + " AND EXTRACT(YEAR FROM M.DATA) = " + ano
        + " AND M.ID_FORNECEDOR = 0 AND GA.ID_GRUPOAUDESP = " + idGrupoAudesp;

    if (!consolidado) {
      sqlN = sqlN + " AND I.ID_ESTOQUE = " + idEstoque;
    }

    EddyDataSource.Query query1 = acesso.newQuery(sqlN);
    query1.next();

    return totalS - query1.getDouble(1);
  }
}
